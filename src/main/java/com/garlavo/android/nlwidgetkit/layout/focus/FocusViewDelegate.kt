/*
 * Decides where directional focus goes for a host layout and remembers the host's last focused
 * descendant. The host passes the framework's candidate to resolveFocus, which keeps it when it
 * lies inside the host. Otherwise resolveFocus tries the focused view's own next-focus id, then
 * the host's per-direction id list from NextFocusFinder, and then falls back to the candidate.
 * Targets are found by searching outward from the host through its ancestors, and an IFocusView
 * target is entered at its own last focused view.
 */
package com.garlavo.android.nlwidgetkit.layout.focus

import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.garlavo.android.nlwidgetkit.R

open class FocusViewDelegate(private val hostView: View, attr: AttributeSet?) : IFocusDelegate {
    private val nextFocusFinder = NextFocusFinder(hostView, attr)
    /**
     * Updated by setLastFocusedView and never cleared here, so it can point at a view that has
     * since been hidden. findFocusable re-checks it before use.
     */
    private var lastFocused: View? = null

    override fun getLastFocusedView(): View? {
        return lastFocused
    }

    /**
     * Returns the view that should receive focus; a null focused view yields null.
     */
    open fun resolveFocus(focused: View?, direction: Int, nextFocus: View?): View? {
        if (focused != null) {
            // Example: RIGHT from A, whose nextFocusRightId is unset, and the framework picks B
            // outside the host. If the host declares nextFocusRight2 as C, the else branch skips
            // the host's own NO_ID entry, finds C visible and enabled, and returns
            // findFocusable(C).
            if (isDescendantOfHost(nextFocus)) {
                return nextFocus
            } else {
                if (hasNextFocus(focused, direction)) {
                    // A next-focus id equal to R.id.focus_non_view pins focus on the current view
                    // in that direction.
                    if (isNextFocusNonView(focused, direction)) {
                        return focused
                    } else {
                        val `object` = findNextFocusView(focused, direction)
                        return `object` ?: nextFocus
                    }
                } else {
                    // With no per-view rule, the host's own next-focus id decides, so
                    // focus_non_view on the host stops focus leaving it in that direction.
                    if (isNextFocusNonView(hostView, direction)) {
                        return focused
                    } else {
                        val `object` = findFocusInDirection(direction)
                        return `object` ?: nextFocus
                    }
                }
            }
        }
        return focused
    }

    open fun setLastFocusedView(child: View?, focused: View?) {
        lastFocused = focused
    }

    /**
     * Walks parent links upward and is true only when the host is a strict ancestor, so the host
     * itself gives false.
     */
    protected fun isDescendantOfHost(view: View?): Boolean {
        if (view != null) {
            val parent = view.parent
            return parent == hostView || parent is ViewGroup && isDescendantOfHost(parent as View)
        }
        return false
    }

    protected fun isNextFocusNonView(focused: View, direction: Int): Boolean {
        return when (direction) {
            View.FOCUS_LEFT -> R.id.focus_non_view == focused.nextFocusLeftId
            View.FOCUS_UP -> R.id.focus_non_view == focused.nextFocusUpId
            View.FOCUS_RIGHT -> R.id.focus_non_view == focused.nextFocusRightId
            View.FOCUS_DOWN -> R.id.focus_non_view == focused.nextFocusDownId
            else -> false
        }
    }

    protected fun hasNextFocus(focused: View, direction: Int): Boolean {
        return when (direction) {
            View.FOCUS_LEFT -> View.NO_ID != focused.nextFocusLeftId
            View.FOCUS_UP -> View.NO_ID != focused.nextFocusUpId
            View.FOCUS_RIGHT -> View.NO_ID != focused.nextFocusRightId
            View.FOCUS_DOWN -> View.NO_ID != focused.nextFocusDownId
            else -> false
        }
    }

    /**
     * Tries the host's ids for the direction in order. It returns the target of the first id that
     * resolves to a visible, enabled view with a focusable target, skipping unset entries and
     * focus_non_view.
     */
    private fun findFocusInDirection(direction: Int): View? {
        //先从所有焦点中查找
        val nextFocusIds = nextFocusFinder.getNextFocusIds(direction)
        if (nextFocusIds != null) {
            for (nextId in nextFocusIds) {
                val id = nextId!!
                if (View.NO_ID != id && R.id.focus_non_view != id) {
                    val view = findViewByIdRecursive(id, hostView)
                    if (view != null && view.visibility == View.VISIBLE && view.isEnabled) {
                        val focusable = findFocusable(view)
                        if (focusable != null) {
                            return focusable
                        }
                    }
                }
            }
        }
        return null
    }

    protected fun findNextFocusView(focused: View, direction: Int): View? {
        when (direction) {
            View.FOCUS_LEFT ->
                if (View.NO_ID != focused.nextFocusLeftId) {
                    return findFocusable(findViewByIdRecursive(focused.nextFocusLeftId, hostView))
                }
            View.FOCUS_RIGHT ->
                if (View.NO_ID != focused.nextFocusRightId) {
                    return findFocusable(findViewByIdRecursive(focused.nextFocusRightId, hostView))
                }
            View.FOCUS_UP ->
                if (View.NO_ID != focused.nextFocusUpId) {
                    return findFocusable(findViewByIdRecursive(focused.nextFocusUpId, hostView))
                }
            View.FOCUS_DOWN ->
                if (View.NO_ID != focused.nextFocusDownId) {
                    return findFocusable(findViewByIdRecursive(focused.nextFocusDownId, hostView))
                }
        }
        return null
    }

    /**
     * Picks a concrete target: an IFocusView's remembered last focus, else its first focusable
     * descendant, else the view itself if isFocusable passes.
     */
    protected fun findFocusable(view: View?): View? {
        if (view != null) {
            if (view is IFocusView) {
                val lastFocus = view.getLastFocusedView()
                if (lastFocus != null && isFocusable(lastFocus)) {
                    return lastFocus
                }

                // Only IFocusView containers are searched; a plain ViewGroup is returned itself
                // when it passes isFocusable.
                if (view is ViewGroup) {
                    val viewGroup = view as ViewGroup
                    val validChild = findFocusableChild(viewGroup)
                    if (validChild != null) {
                        return validChild
                    }
                }
            }
            return if (isFocusable(view)) view else null
        }
        return null
    }

    /**
     * Searches depth-first in child order, and a child that passes isFocusable is returned before
     * its own children. This means a visible ViewGroup child is returned itself.
     */
    private fun findFocusableChild(viewGroup: ViewGroup?): View? {
        if (viewGroup != null && viewGroup.childCount > 0) {
            for (i in 0 until viewGroup.childCount) {
                val child = viewGroup.getChildAt(i)
                if (isFocusable(child)) {
                    return child
                }
                if (child is ViewGroup) {
                    val validChild = findFocusableChild(child)
                    if (validChild != null) {
                        return validChild
                    }
                }
            }
            return null
        }
        return null
    }

    /**
     * Checks visibility and touch mode only, not View.isFocusable. For example, in touch mode a
     * visible view that is not focusableInTouchMode fails.
     */
    protected fun isFocusable(view: View?): Boolean {
        return view != null && view.visibility == View.VISIBLE && (!view.isInTouchMode || view.isFocusableInTouchMode)
    }

    /**
     * Searches the view's subtree, then each ancestor's subtree up to the root, so a match inside
     * the host wins when an id occurs more than once.
     */
    private fun findViewByIdRecursive(id: Int, view: View?): View? {
        if (view != null) {
            val v = view.findViewById<View>(id)
            if (v != null) {
                return v
            }
            val parent = view.parent
            if (parent is ViewGroup) {
                return findViewByIdRecursive(id, parent as View)
            }
        }
        return null
    }

    /**
     * Copies the host's next-focus ids for each arrow direction into four-slot arrays once, at
     * construction, so later changes to the host's nextFocus ids are not seen.
     */
    class NextFocusFinder(view: View?, attr: AttributeSet?) {

        // Per direction: the view's own next-focus id, followed by the alternates 2..4 from the attributes
        private val nextFocusIds = HashMap<Int, Array<Int?>>()

        init {
            if (view != null && attr != null) {
                val ta: TypedArray? = view.context?.obtainStyledAttributes(attr,
                        R.styleable.IFocusView, 0, 0)

                val leftIds = arrayOfNulls<Int>(4)
                leftIds[0] = view.nextFocusLeftId
                if (ta != null) {
                    // A missing attribute gives -1, the same value as View.NO_ID, so
                    // findFocusInDirection skips it.
                    leftIds[1] = ta.getResourceId(R.styleable.IFocusView_nextFocusLeft2, -1)
                    leftIds[2] = ta.getResourceId(R.styleable.IFocusView_nextFocusLeft3, -1)
                    leftIds[3] = ta.getResourceId(R.styleable.IFocusView_nextFocusLeft4, -1)
                }
                nextFocusIds[View.FOCUS_LEFT] = leftIds

                val rightIds = arrayOfNulls<Int>(4)
                rightIds[0] = view.nextFocusRightId
                if (ta != null) {
                    rightIds[1] = ta.getResourceId(R.styleable.IFocusView_nextFocusRight2, -1)
                    rightIds[2] = ta.getResourceId(R.styleable.IFocusView_nextFocusRight3, -1)
                    rightIds[3] = ta.getResourceId(R.styleable.IFocusView_nextFocusRight4, -1)
                }
                nextFocusIds[View.FOCUS_RIGHT] = rightIds

                val upIds = arrayOfNulls<Int>(4)
                upIds[0] = view.nextFocusUpId
                if (ta != null) {
                    upIds[1] = ta.getResourceId(R.styleable.IFocusView_nextFocusUp2, -1)
                    upIds[2] = ta.getResourceId(R.styleable.IFocusView_nextFocusUp3, -1)
                    upIds[3] = ta.getResourceId(R.styleable.IFocusView_nextFocusUp4, -1)
                }
                nextFocusIds[View.FOCUS_UP] = upIds

                val downIds = arrayOfNulls<Int>(4)
                downIds[0] = view.nextFocusDownId
                if (ta != null) {
                    downIds[1] = ta.getResourceId(R.styleable.IFocusView_nextFocusDown2, -1)
                    downIds[2] = ta.getResourceId(R.styleable.IFocusView_nextFocusDown3, -1)
                    downIds[3] = ta.getResourceId(R.styleable.IFocusView_nextFocusDown4, -1)
                }
                nextFocusIds[View.FOCUS_DOWN] = downIds

                ta?.recycle()
            }
        }

        /**
         * Returns null when the direction is not one of the four arrows, or when the host or attrs
         * was null at construction.
         */
        fun getNextFocusIds(direction: Int): Array<Int?>? {
            return nextFocusIds.get(direction)
        }

    }

}
