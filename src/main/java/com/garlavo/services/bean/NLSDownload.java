package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Represents a download of a game. Nothing reads its fields yet.
 */
public class NLSDownload implements Serializable {
}
