/*
 * Gives LinearLayout the same focus routing as the other Focus layouts. The framework's
 * focusSearch result passes through a FocusViewDelegate, and focus changes in descendants are
 * remembered so focus can return to them later.
 */
package com.garlavo.android.nlwidgetkit.layout.focus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

open class FocusLinearLayout : LinearLayout, IFocusView {
    private val delegate: FocusViewDelegate

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.delegate = FocusViewDelegate(this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.delegate = FocusViewDelegate(this, attrs)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val nextFocus = super.focusSearch(focused, direction)
        return delegate.resolveFocus(focused, direction, nextFocus)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // The delegate stores focused, the deepest view holding focus, rather than child, so
        // restoring lands on that exact view.
        super.requestChildFocus(child, focused)
        delegate.setLastFocusedView(child, focused)
    }

    override fun getLastFocusedView(): View? {
        return delegate.getLastFocusedView()
    }

}
