/*
 * Lets the application object rewrite a URI before routing; returning null cancels the route.
 */
package com.garlavo.android.nlrouter.api;

import android.content.Context;
import android.net.Uri;

public interface INLRouterInterceptor {

    Uri intercept(Context context, Uri rawUri);
}
