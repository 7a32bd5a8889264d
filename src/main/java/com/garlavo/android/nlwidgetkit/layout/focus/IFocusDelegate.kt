/*
 * Marks a focus delegate as also reporting a last focused view.
 */
package com.garlavo.android.nlwidgetkit.layout.focus

interface IFocusDelegate : IFocusView
