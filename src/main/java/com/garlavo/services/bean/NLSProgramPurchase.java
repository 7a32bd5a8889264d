package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Represents a purchase option of a game. Nothing reads its fields yet.
 */
public class NLSProgramPurchase implements Serializable {
}
