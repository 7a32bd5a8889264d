package com.garlavo.services.manager;

import com.garlavo.services.NLSResponse;

/**
 * Callback to inform the success or failure of the client calls.
 * <p/>
 * When success, call:
 * <p/>
 * {@link #onSuccess(NLSResponse)}
 * <p/>
 * When failed, call:
 * <p/>
 * {@link #onFailure(java.lang.Exception)}
 *
 */
public interface NLSCallback<T extends NLSResponse> {

    /**
     * invoked when SUCCESS
     * <p/>
     * @param response The actual response object that is handled by {@link NLSCallback} interface implementation.
     */
    void onSuccess(T response);

    /**
     * invoked when FAILED
     * <p/>
     * @param e The exception that caused the failure.
     */
    void onFailure(Exception e);

}
