/*
 * Declares asynchronous read and write of one serializable object, with results delivered through
 * the nested callback interfaces.
 */
package com.garlavo.notification.dp;

import java.io.Serializable;

public interface IDataProvider {
    void readData(OnDataReadListener listener);

    void writeData(Serializable object, OnDataWriteListener listener);

    interface OnDataReadListener {
        void onReadResult(Object object);
    }

    interface OnDataWriteListener {
        void onWriteResult(boolean result);
    }
}
