/*
 * Lets a container report which descendant last held focus, if any.
 */
package com.garlavo.android.nlwidgetkit.layout.focus

import android.view.View

interface IFocusView {
    fun getLastFocusedView() : View?
}
