/*
 * Makes a target view fill its window and undoes this on exit. Entering walks from the target up
 * to the root (or the given rootView), forcing each view to MATCH_PARENT, zeroing margins and
 * ancestor padding, clearing fitsSystemWindows and hiding siblings with GONE. Each change is
 * recorded in a FullscreenToken that exiting replays and then discards. Entering also sets system
 * UI flags (or the window's FLAG_FULLSCREEN when that is unsupported) and the requested
 * orientation, saving the old values in the token. System UI visibility changes drive the visible
 * and hidden hooks and a delayed re-apply of the immersive flags.
 */
package com.garlavo.media.control.assist;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.garlavo.media.control.compat.SystemUiCompat;

import java.util.LinkedList;

public class FullScreenManager {

    private final View target;
    private final View rootView;
    private boolean systemUiSupported;
    /**
     * -1 leaves the orientation unchanged on entry, and any other value is passed to
     * Activity.setRequestedOrientation.
     */
    private int fullScreenOrientation;
    /**
     * Only the value 3 matters: with the orientation locked it selects 6 instead of 1.
     */
    private int orientationMode;
    private boolean orientationLocked;
    /**
     * Non-null exactly while in full screen; it holds everything needed to undo entry.
     */
    private FullscreenToken token;
    /**
     * True only while system UI support and full screen are both on, and each change fires
     * onFullScreenStart or onFullScreenStop.
     */
    private boolean fullScreenActive;
    private boolean systemUiVisible;
    /**
     * Animation-clock time at which the system UI last became visible, used for the 1000 ms
     * re-apply window.
     */
    private long visibleSince;
    /**
     * Created lazily; its message 1 re-applies the immersive flags.
     */
    private Handler hideHandler;

    public FullScreenManager(final View target) {
        this(target, null);
    }

    public FullScreenManager(final View target, final View rootView) {
        super();
        if (target == null) {
            throw new NullPointerException("Target cannot be null.");
        }

        this.target = target;
        this.rootView = rootView;
        this.fullScreenOrientation = -1;
        this.systemUiSupported = SystemUiCompat.isSupported();
        // hideLater is true here, so changes reported by the view can schedule the delayed
        // re-apply.
        SystemUiCompat.setOnSystemUiVisibilityChangeListener(target, new SystemUiCompat.OnSystemUiVisibilityChangeListenerCompat() {
            @Override
            public void onSystemUiVisibilityChange(final int visibility) {
                FullScreenManager.this.onSystemUiVisibilityChanged(visibility, true);
            }
        });
    }

    public void refreshSystemUi(final boolean delay) {
        // The immersive flags are re-applied first only when system UI is supported, full screen
        // is on and delay is set.
        if (this.systemUiSupported && this.isFullScreen() && delay) {
            this.applySystemUiVisibility(SystemUiCompat.IMMERSIVE_FULLSCREEN_UI_FLAGS);
        }

        // Unlike onSystemUiVisibilityChanged, this calls a hook even when the state has not
        // changed.
        if (SystemUiCompat.hasNoBaseVisibilityFlags(SystemUiCompat.getSystemUiVisibility(this.target))) {
            this.onSystemUiVisible();
        } else {
            this.onSystemUiHidden();
        }
    }

    public void setFullScreen(final boolean enable) {
        if (enable == this.isFullScreen()) {
            return;
        }
        if (enable) {
            this.enterFullScreen();
        } else {
            this.exitFullScreen();
        }
        // Runs after entry or exit, so isFullScreen already reflects the new state when the hooks
        // fire.
        this.updateActive(this.systemUiSupported, enable);
    }

    public void setOrientationLocked(final boolean locked) {
        this.orientationLocked = locked;
    }

    public void setOrientationMode(final int mode) {
        this.orientationMode = mode;
    }

    public void setOrientationFlag(final int flag) {
        if (flag == 1) {
            // Passing false for fullScreen keeps this value out of the token's saved orientation.
            this.applyOrientation(1, false);
        } else {
            this.applyOrientation(6, false);
        }
    }

    public void setFullScreenOrientation(final int orientation) {
        this.fullScreenOrientation = orientation;
    }

    public void setSystemUiSupport(final boolean supported) {
        // Support needs both the caller's request and SystemUiCompat.isSupported, and the active
        // state is recomputed with the result. For example, entering full screen without support
        // fires no hook, and enabling support afterwards fires onFullScreenStart.
        this.updateActive(this.systemUiSupported = (supported && SystemUiCompat.isSupported()), this.isFullScreen());
        if (this.systemUiSupported) {
            // Syncs the tracked visibility without scheduling a re-apply.
            this.onSystemUiVisibilityChanged(SystemUiCompat.getSystemUiVisibility(this.target), false);
        }
    }

    public void setSystemUiHidden(final boolean hidden) {
        // Ignored unless full screen is active, which also requires system UI support.
        if (!this.isFullScreenActive()) {
            return;
        }
        if (hidden) {
            this.applySystemUiVisibility(SystemUiCompat.FULLSCREEN_UI_FLAGS);
        } else {
            this.applySystemUiVisibility(SystemUiCompat.IMMERSIVE_FULLSCREEN_UI_FLAGS);
        }
    }

    public boolean isFullScreen() {
        return this.token != null;
    }

    public boolean isFullScreenActive() {
        return this.fullScreenActive;
    }

    private void enterFullScreen() {
        if (this.isFullScreen()) {
            return;
        }
        if (this.token != null) {
            this.token.clear();
        } else {
            this.token = new FullscreenToken();
        }
        // The token must already exist here, because applyFullScreenState and hideSiblings store
        // the saved state in it.
        this.applyFullScreenState(true);
        final View root = (this.rootView != null) ? this.rootView : this.target.getRootView();
        // The target itself keeps its padding because padding is false; only ancestors have their
        // padding cleared.
        this.hideSiblings(this.target, root, false);
    }

    // Walks up from the child to endView, stretching each ancestor and hiding its siblings.
    private void hideSiblings(final View child, final View endView, final boolean padding) {
        if (child == null) {
            return;
        }
        final FullscreenToken token = this.token;
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp != null) {
            LayoutToken saveLayout = null;
            // Each save helper creates the LayoutToken only when it has something to change, so
            // views that need no change are not recorded.
            saveLayout = this.saveLayoutSize(child, lp, saveLayout);
            saveLayout = saveLayoutMargins(child, lp, saveLayout);
            if (padding) {
                saveLayout = savePadding(child, saveLayout);
            }
            // fitsSystemWindows is switched off on this view, and systemUiFlag stays null unless
            // the setting was on.
            if (SystemUiCompat.getFitsSystemWindows(child)) {
                if (saveLayout == null) {
                    saveLayout = new LayoutToken(child);
                }
                saveLayout.systemUiFlag = true;
                SystemUiCompat.setFitsSystemWindows(child, false);
            }
            if (saveLayout != null) {
                if (token.layoutTokens == null) {
                    token.layoutTokens = new LinkedList<LayoutToken>();
                }
                token.layoutTokens.add(saveLayout);
            }
        }

        final ViewParent parent = child.getParent();
        // The walk stops at a direct child of endView, or when the parent is not a ViewGroup. That
        // child's siblings are not hidden, and requestLayout is called on the topmost changed
        // view.
        if (parent == endView || !(parent instanceof ViewGroup)) {
            child.requestLayout();
            return;
        }

        final ViewGroup group = (ViewGroup) parent;
        for (int i = 0, n = group.getChildCount(); i < n; ++i) {
            final View sibling = group.getChildAt(i);
            // Observers are collected from all children, including the child itself, and are told
            // true at once.
            if (sibling instanceof FullScreenObserver) {
                this.addObserver(token, (FullScreenObserver) sibling);
            }
            if (sibling == child) {
                continue;
            }
            // GONE siblings are left alone and not recorded, so they stay GONE after exit.
            switch (sibling.getVisibility()) {
                case View.VISIBLE: {
                    sibling.setVisibility(View.GONE);
                    if (token.hiddenViews == null) {
                        token.hiddenViews = new LinkedList<View>();
                    }
                    token.hiddenViews.add(sibling);
                    break;
                }
                // Invisible siblings also become GONE so they take no space, and exit sets them
                // back to INVISIBLE.
                case View.INVISIBLE: {
                    sibling.setVisibility(View.GONE);
                    if (token.invisibleViews == null) {
                        token.invisibleViews = new LinkedList<View>();
                    }
                    token.invisibleViews.add(sibling);
                    break;
                }
            }
        }

        // The parent is handled next with padding set to true, so every ancestor below endView
        // loses its padding.
        this.hideSiblings(group, endView, true);
    }

    private void exitFullScreen() {
        if (!this.isFullScreen()) {
            return;
        }
        final FullscreenToken token = this.token;
        if (token == null) {
            return;
        }

        // System UI and orientation are restored first, from the values saved at entry.
        this.applyFullScreenState(false);

        if (token.layoutTokens != null) {
            for (final LayoutToken lt : token.layoutTokens) {
                // Only views whose fitsSystemWindows was cleared have a non-null flag to restore.
                if (lt.systemUiFlag != null) {
                    SystemUiCompat.setFitsSystemWindows(lt.view, lt.systemUiFlag);
                }
                // Padding is always reset. LayoutToken captured the original padding when it was
                // created, so views whose padding was never cleared get their own values back.
                lt.view.setPadding(lt.paddingLeft, lt.paddingTop, lt.paddingRight, lt.paddingBottom);
                final ViewGroup.LayoutParams lp = lt.view.getLayoutParams();
                if (lp == null) {
                    continue;
                }
                // The LayoutToken defaults (-1 sizes and zero margins) match the skip conditions
                // of the save helpers, so restoring fields that were never saved writes back the
                // same values.
                lp.width = lt.width;
                lp.height = lt.height;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.topMargin = lt.marginTop;
                    mlp.leftMargin = lt.marginLeft;
                    mlp.rightMargin = lt.marginRight;
                    mlp.bottomMargin = lt.marginBottom;
                }
            }
        }

        if (token.hiddenViews != null) {
            for (final View v : token.hiddenViews) {
                v.setVisibility(View.VISIBLE);
            }
        }
        if (token.invisibleViews != null) {
            for (final View v : token.invisibleViews) {
                v.setVisibility(View.INVISIBLE);
            }
        }

        // Observers hear false before the token is cleared and dropped, which makes isFullScreen
        // return false.
        this.releaseObservers(token);
        token.clear();

        this.token = null;
    }

    private void applyFullScreenState(final boolean fullScreen) {
        final Activity activity = this.getActivity();
        if (fullScreen) {
            if (this.systemUiSupported) {
                // The current flags are saved before being overwritten so exit can put them back.
                // Without system UI support savedSystemUi stays null, and exit clears
                // FLAG_FULLSCREEN instead.
                token.savedSystemUi = SystemUiCompat.getSystemUiVisibility(target);
                this.applySystemUiVisibility(SystemUiCompat.IMMERSIVE_FULLSCREEN_UI_FLAGS);
            } else if (activity != null) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            int orientation;
            if (this.orientationLocked) {
                // When locked, mode 3 gives 6 and any other mode gives 1; when unlocked,
                // fullScreenOrientation is used and -1 changes nothing.
                orientation = (this.orientationMode == 3) ? 6 : 1;
            } else {
                orientation = this.fullScreenOrientation;
            }
            this.applyOrientation(orientation, fullScreen);
        } else {
            final Integer systemUi = token.savedSystemUi;
            if (systemUi != null) {
                this.applySystemUiVisibility(systemUi);
            } else if (activity != null) {
                activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (activity != null) {
                final Integer orientation2 = token.savedOrientation;
                // Restored only when an orientation was saved at entry and it differs from the
                // current one.
                if (orientation2 != null && orientation2 != activity.getRequestedOrientation()) {
                    activity.setRequestedOrientation(orientation2);
                }
            }
        }
    }

    private void applyOrientation(final int orientation, final boolean fullScreen) {
        final Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        // -1 skips everything, so no orientation is saved and exit leaves the orientation alone.
        if (orientation != -1) {
            final int requestOrientation = activity.getRequestedOrientation();
            if (fullScreen) {
                // Saved only on full-screen entry, before the change, so that exit can restore it.
                this.token.savedOrientation = requestOrientation;
            }
            if (requestOrientation != orientation) {
                activity.setRequestedOrientation(orientation);
            }
        }
    }

    private void addObserver(final FullscreenToken token, final FullScreenObserver observer) {
        if (token.observers == null) {
            token.observers = new LinkedList<FullScreenObserver>();
        }
        token.observers.add(observer);
        // Each observer is notified as soon as it is found during entry.
        observer.onFullScreenChanged(true);
    }

    private void releaseObservers(final FullscreenToken token) {
        if (token.observers != null) {
            for (final FullScreenObserver observer : token.observers) {
                observer.onFullScreenChanged(false);
            }
            token.observers.clear();
        }
    }

    private void updateActive(final boolean systemUiEnabled, final boolean fullScreen) {
        // Active needs both system UI support and full screen, and the hooks fire only when that
        // combined value changes.
        final boolean active = systemUiEnabled && fullScreen;
        if (this.fullScreenActive != active) {
            this.fullScreenActive = active;
            if (active) {
                this.onFullScreenStart();
            } else {
                this.onFullScreenStop();
            }
        }
    }

    private void applySystemUiVisibility(final int flags) {
        if (this.hideHandler != null) {
            // Cancels a pending re-apply so it cannot override the flags set now.
            this.hideHandler.removeMessages(1);
        }
        SystemUiCompat.setSystemUiVisibility(this.target, flags);
    }

    private void onSystemUiVisibilityChanged(final int visibility, final boolean hideLater) {
        final boolean visible = SystemUiCompat.hasNoBaseVisibilityFlags(visibility);
        // Repeated reports of the same state are ignored.
        if (this.systemUiVisible == visible) {
            return;
        }
        this.systemUiVisible = visible;
        if (this.systemUiVisible) {
            this.visibleSince = AnimationUtils.currentAnimationTimeMillis();
        }
        if (this.hideHandler != null) {
            this.hideHandler.removeMessages(1);
        }
        // Only changes reported by the view itself while full screen is active may schedule the
        // re-apply.
        if (!hideLater || !this.isFullScreenActive()) {
            return;
        }
        if (!visible) {
            // If the UI stops being visible within 1000 ms of becoming visible, the immersive
            // flags are re-applied when that second ends. For example, visible at 0 and hidden at
            // 300 gives a delay of 700 ms.
            final long elapsedTime = AnimationUtils.currentAnimationTimeMillis() - this.visibleSince;
            if (elapsedTime < 1000L) {
                Handler handler = this.hideHandler;
                if (handler == null) {
                    // Handler(Callback) binds to the Looper of the thread that creates it.
                    handler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(final Message msg) {
                            if (msg.what != 1) {
                                return false;
                            }
                            FullScreenManager.this.applySystemUiVisibility(SystemUiCompat.IMMERSIVE_FULLSCREEN_UI_FLAGS);
                            return true;
                        }
                    });
                    this.hideHandler = handler;
                }
                handler.sendEmptyMessageDelayed(1, Math.max(1000L - elapsedTime, 0L));
            }
        }
        if (visible) {
            this.onSystemUiVisible();
        } else {
            this.onSystemUiHidden();
        }
    }

    private LayoutToken saveLayoutSize(final View view, final ViewGroup.LayoutParams lp, LayoutToken token) {
        // Sizes that are already MATCH_PARENT on both axes need no saving.
        if (lp.width == -1 && lp.height == -1) {
            return token;
        }
        if (token == null) {
            token = new LayoutToken(view);
        }
        token.width = lp.width;
        token.height = lp.height;
        lp.width = -1;
        lp.height = -1;
        return token;
    }

    private static LayoutToken saveLayoutMargins(final View view, final ViewGroup.LayoutParams lp, LayoutToken token) {
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return token;
        }
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        // All-zero margins are not recorded; exit then writes zeros, which are the same values.
        if (mlp.topMargin == 0 && mlp.leftMargin == 0 && mlp.rightMargin == 0 && mlp.bottomMargin == 0) {
            return token;
        }
        if (token == null) {
            token = new LayoutToken(view);
        }
        token.marginTop = mlp.topMargin;
        token.marginLeft = mlp.leftMargin;
        token.marginRight = mlp.rightMargin;
        token.marginBottom = mlp.bottomMargin;
        mlp.topMargin = 0;
        mlp.leftMargin = 0;
        mlp.rightMargin = 0;
        mlp.bottomMargin = 0;
        return token;
    }

    private static LayoutToken savePadding(final View view, LayoutToken token) {
        final int paddingTop = view.getPaddingTop();
        final int paddingLeft = view.getPaddingLeft();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();
        if (paddingTop == 0 && paddingLeft == 0 && paddingRight == 0 && paddingBottom == 0) {
            return token;
        }
        if (token == null) {
            token = new LayoutToken(view);
        }
        token.paddingTop = paddingTop;
        token.paddingLeft = paddingLeft;
        token.paddingRight = paddingRight;
        token.paddingBottom = paddingBottom;
        view.setPadding(0, 0, 0, 0);
        return token;
    }

    protected void onFullScreenStart() {}

    protected void onFullScreenStop() {}

    protected void onSystemUiVisible() {}

    protected void onSystemUiHidden() {}

    /**
     * Only a target whose Context is itself an Activity yields one; otherwise window flags and
     * orientation changes are skipped.
     */
    private Activity getActivity() {
        if (this.target != null) {
            final Context context = this.target.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    private static final class FullscreenToken {

        /**
         * Null when system UI was not supported at entry.
         */
        private Integer savedSystemUi;
        private Integer savedOrientation;
        private LinkedList<LayoutToken> layoutTokens;
        private LinkedList<View> hiddenViews;
        private LinkedList<View> invisibleViews;
        private LinkedList<FullScreenObserver> observers;

        private void clear() {
            this.savedOrientation = null;
            this.layoutTokens = null;
            this.hiddenViews = null;
            this.invisibleViews = null;
            this.observers = null;
        }
    }

    private static class LayoutToken {

        public final View view;
        public int width;
        public int height;
        public int marginTop;
        public int marginLeft;
        public int marginRight;
        public int marginBottom;
        public int paddingTop;
        public int paddingLeft;
        public int paddingRight;
        public int paddingBottom;
        /**
         * Null when fitsSystemWindows was not changed, and true when it was on and then cleared.
         */
        public Boolean systemUiFlag;

        public LayoutToken(final View v) {
            super();
            this.view = v;
            // The -1 defaults equal MATCH_PARENT, which is the value that makes saveLayoutSize
            // skip saving.
            this.width = -1;
            this.height = -1;
            this.paddingTop = v.getPaddingTop();
            this.paddingLeft = v.getPaddingLeft();
            this.paddingRight = v.getPaddingRight();
            this.paddingBottom = v.getPaddingBottom();
        }
    }

    /**
     * Implemented by views found among the children of each parent walked on entry; they are told
     * true then and false on exit.
     */
    public interface FullScreenObserver {
        void onFullScreenChanged(final boolean fullScreen);
    }

}
