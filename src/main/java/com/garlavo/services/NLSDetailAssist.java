package com.garlavo.services;

/**
 * interface for detail.
 *
 * @param <T>
 */
public interface NLSDetailAssist<T> {

    /**
     * Pairs a detail payload with its no-access and blackout flags.
     */
    public T getDetail();

    public boolean isNoAccess();

    public boolean isBlackout();

}
