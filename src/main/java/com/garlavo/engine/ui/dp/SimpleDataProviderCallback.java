package com.garlavo.engine.ui.dp;

/**
 * Empty generic implementation of DataProviderCallback that adds no behaviour.
 */
public class SimpleDataProviderCallback<T> implements DataProviderCallback<T> {

}
