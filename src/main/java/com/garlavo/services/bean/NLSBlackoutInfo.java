package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Represents the blackout of a game, channel or program where the user is; its presence alone tells a blackout. Nothing reads its fields yet.
 */
public class NLSBlackoutInfo implements Serializable {
}
