/*
 * Serializable holder for a DataType.KeyData that is never null. Code outside the package can
 * create only the empty default instance.
 */
package com.garlavo.media.control;

import com.garlavo.media.core.DataType;

import java.io.Serializable;

public class MediaEncryption implements Serializable {
    private final DataType.KeyData keyData;

    public MediaEncryption() {
        this(null);
    }

    private MediaEncryption(DataType.KeyData keyData) {
        this.keyData = keyData != null ? keyData : new DataType.KeyData();
    }

    /* package */ DataType.KeyData getKeyData() {
        return keyData;
    }
}
