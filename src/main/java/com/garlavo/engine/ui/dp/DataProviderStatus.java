package com.garlavo.engine.ui.dp;

/**
 * Error kinds for data loading, plus a private error field starting as null.
 */
public class DataProviderStatus {

    public enum Error {
        DATA_NOT_FOUND,
        CONNECTION_ERROR,
        DATA_PARSE_ERROR,
        UNKNOWN_ERROR,
    }

    private DataProviderStatus.Error error = null;

}
