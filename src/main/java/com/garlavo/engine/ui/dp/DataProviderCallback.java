package com.garlavo.engine.ui.dp;

/**
 * Generic callback type for results of type T, declaring no methods.
 */
public interface DataProviderCallback<T> {

}
