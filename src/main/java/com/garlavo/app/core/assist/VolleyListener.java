package com.garlavo.app.core.assist;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * One listener for both the result and the error of a Volley request. It serves two styles:
 * Volley's own {@link #onResponse}/{@link #onErrorResponse}, or {@link #onSuccess}/{@link #onError},
 * to which Volley's calls are handed on when they are not overridden.
 */
public interface VolleyListener<T> extends Response.Listener<T>, Response.ErrorListener {

    @Override
    default void onResponse(T response) {
        onSuccess(response);
    }

    @Override
    default void onErrorResponse(VolleyError error) {
        onError(error);
    }

    default void onSuccess(T response) {
    }

    default void onError(VolleyError error) {
    }
}
