/*
 * VolleyError subtype with no added state, recognised only by its type.
 */
package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;

public class ContentEmptyError extends VolleyError
{
}
