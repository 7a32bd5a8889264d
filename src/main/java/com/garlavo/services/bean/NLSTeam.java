package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Represents a team of a game. Nothing reads its fields yet.
 */
public class NLSTeam implements Serializable {
}
