package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Represents a bundle that sells access to a game or channel. Nothing reads its fields yet.
 */
public class NLSBundlePurchase implements Serializable {
}
