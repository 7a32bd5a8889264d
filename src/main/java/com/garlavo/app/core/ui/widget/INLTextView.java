/*
 * Declares an empty interface that NLTextView implements.
 */
package com.garlavo.app.core.ui.widget;

public interface INLTextView {
}
