/*
 * Binds the menu header layout from four variables: a logged-in flag, an external click listener,
 * a UIMenuHeader and an expanded flag. Each setter stores its value, ORs in its own dirty bit and
 * schedules executeBindings, which recomputes only the views whose inputs changed. The arrow
 * drawable depends on logged-in and expanded, the title on logged-in and the header, and the
 * subtitle on the header. Taps on the header container reach the external listener through the
 * generated callback, which reads it at click time. The two frame layouts and the user-info
 * container are exposed as fields with no bindings.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.model.UIMenuHeader;

public class FragmentMenuMasterBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final FrameLayout mainFragment;
    @NonNull
    public final FrameLayout settingsFragment;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final RelativeLayout headerContainer;
    @Nullable
    private final View.OnClickListener mCallback1;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout userInfoContainer;
    @NonNull
    public final TextView subtitleText;
    /**
     * Bit 0x1 is loggedIn, 0x2 clickListener, 0x4 header, 0x8 expanded and 0x10 full invalidation.
     * Higher bits are set only on executeBindings' local copy, to track which branches were
     * chosen.
     */
    private long mDirtyFlags;
    private boolean mLoggedIn;
    private View.OnClickListener mClickListener;
    private UIMenuHeader mHeader;
    private boolean mExpanded;

    static {
        sViewsWithIds.put(R.id.menu_master_user_info_container, 5);
        sViewsWithIds.put(R.id.fragment_menu_main, 6);
        sViewsWithIds.put(R.id.fragment_menu_settings, 7);
    }

    public FragmentMenuMasterBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mainFragment = (FrameLayout) bindings[6];
        this.settingsFragment = (FrameLayout) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.arrowIcon = (ImageView) bindings[2];
        this.arrowIcon.setTag((Object) null);
        this.headerContainer = (RelativeLayout) bindings[1];
        this.headerContainer.setTag((Object) null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag((Object) null);
        this.userInfoContainer = (LinearLayout) bindings[5];
        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag((Object) null);
        this.setRootTag(root);
        this.mCallback1 = (View.OnClickListener) new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x10, which every view mask in executeBindings includes, so all views are
            // rebound.
            this.mDirtyFlags = 16L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Ids 8, 9, 7 and 13 are the generated ids of loggedIn, clickListener, header and
        // expanded. The boolean casts unbox, so a null value for id 8 or 13 throws
        // NullPointerException.
        if (8 == variableId) {
            this.setLoggedIn((boolean) variable);
        } else if (9 == variableId) {
            this.setClickListener((View.OnClickListener) variable);
        } else if (7 == variableId) {
            this.setHeader((UIMenuHeader) variable);
        } else if (13 == variableId) {
            this.setExpanded((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setLoggedIn(final boolean LoggedIn) {
        this.mLoggedIn = LoggedIn;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Sets bit 0x2, which no mask in executeBindings tests. The listener is read only when the
     * header is tapped, so a rebind is scheduled but no view changes.
     */
    public void setClickListener(@Nullable final View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setHeader(@Nullable final UIMenuHeader Header) {
        this.mHeader = Header;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setExpanded(final boolean Expanded) {
        this.mExpanded = Expanded;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final boolean mLoggedIn = this.mLoggedIn;
        final View.OnClickListener mClickListener = this.mClickListener;
        String mHeaderAppName = null;
        Drawable arrowIconDrawable = null;
        final long dirtyFlags2 = dirtyFlags;
        final UIMenuHeader mHeader = this.mHeader;
        final boolean mExpanded = this.mExpanded;
        // 0x1D covers every input that feeds the arrow or the title: loggedIn, header, expanded
        // and invalidation.
        final long dirtyFlags3 = dirtyFlags2 & 0x1DL;
        String mLoggedInMHeaderUserDisplayNameMHeaderLoginLabel = null;
        // Bits 0x20/0x40 and 0x80/0x100 record which branch of mLoggedIn is bound
        if (dirtyFlags3 != 0x0L) {
            // 0x19 (loggedIn, expanded, invalidation) gates the arrow, and 0x15 (loggedIn, header,
            // invalidation) gates the title.
            if ((dirtyFlags & 0x19L) != 0x0L) {
                if (mLoggedIn) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x15L) != 0x0L) {
                if (mLoggedIn) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // 0x14 matches a header change or invalidation. A null header leaves the subtitle null.
        if ((dirtyFlags & 0x14L) != 0x0L) {
            if (mHeader != null) {
                mHeaderAppName = mHeader.getAppName();
            }
        }
        String mLoggedInMHeaderUserDisplayName = null;
        String mLoggedInMHeaderLoginLabel = null;
        // Only the getter for the branch being shown is called: the login label when logged out,
        // the user display name when logged in. Each stays null if the header is null.
        if ((dirtyFlags & 0x180L) != 0x0L) {
            if ((dirtyFlags & 0x80L) != 0x0L) {
                if (mHeader != null) {
                    mLoggedInMHeaderLoginLabel = mHeader.getLoginLabel();
                }
            }
            if ((dirtyFlags & 0x100L) != 0x0L) {
                if (mHeader != null) {
                    mLoggedInMHeaderUserDisplayName = mHeader.getUserDisplayName();
                }
            }
        }
        final long dirtyFlags4 = dirtyFlags & 0x40L;
        // Reached only when logged in and the arrow is being rebound. Example: setExpanded(true)
        // while logged in gives dirty 0x8, 0x19 matches, 0x40 is set, and the arrow becomes
        // menu_navigation_down; expanded false gives menu_navigation_up.
        if (dirtyFlags4 != 0x0L) {
            if (dirtyFlags4 != 0x0L) {
                if (mExpanded) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if (mExpanded) {
                arrowIconDrawable = getDrawableFromResource(this.arrowIcon, R.drawable.menu_navigation_down);
            } else {
                arrowIconDrawable = getDrawableFromResource(this.arrowIcon, R.drawable.menu_navigation_up);
            }
        }
        final long dirtyFlags5 = dirtyFlags & 0x19L;
        // When logged out, the arrow uses menu_arrow_selector whatever the expanded state. When
        // the arrow mask did not match, the drawable is reset to null but not applied, because
        // setImageDrawable is guarded by the same mask.
        if (dirtyFlags5 != 0x0L) {
            if (!mLoggedIn) {
                arrowIconDrawable = getDrawableFromResource(this.arrowIcon, R.drawable.menu_arrow_selector);
            }
        } else {
            arrowIconDrawable = null;
        }
        final long dirtyFlags6 = dirtyFlags & 0x15L;
        // Example: setHeader alone gives dirty 0x4, so 0x15 and 0x14 match and the title and
        // subtitle are rewritten while the arrow is left alone.
        if (dirtyFlags6 != 0x0L) {
            if (mLoggedIn) {
                mLoggedInMHeaderUserDisplayNameMHeaderLoginLabel = mLoggedInMHeaderUserDisplayName;
            } else {
                mLoggedInMHeaderUserDisplayNameMHeaderLoginLabel = mLoggedInMHeaderLoginLabel;
            }
        }
        if (dirtyFlags5 != 0x0L) {
            ImageViewBindingAdapter.setImageDrawable(this.arrowIcon, arrowIconDrawable);
        }
        if ((dirtyFlags & 0x10L) != 0x0L) {
            // Attaching the generated callback once is enough, since it forwards to whichever
            // listener is stored at click time.
            this.headerContainer.setOnClickListener(this.mCallback1);
        }
        if (dirtyFlags6 != 0x0L) {
            TextViewBindingAdapter.setText(this.titleText, mLoggedInMHeaderUserDisplayNameMHeaderLoginLabel);
        }
        if ((dirtyFlags & 0x14L) != 0x0L) {
            TextViewBindingAdapter.setText(this.subtitleText, mHeaderAppName);
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(final int callbackId, final View callbackArg_0) {
        // If no listener is stored, the tap does nothing.
        final View.OnClickListener mClickListener = this.mClickListener;
        boolean mClickListenerJavaLangObjectNull = false;
        if (mClickListener != null) {
            mClickListenerJavaLangObjectNull = true;
        }
        if (mClickListenerJavaLangObjectNull) {
            mClickListener.onClick(callbackArg_0);
        }
    }
}
