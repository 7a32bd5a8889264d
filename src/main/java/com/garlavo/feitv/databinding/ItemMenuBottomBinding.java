/*
 * Binds a UIMenu item to a row made of a tinted icon and a text label, and passes taps on the row
 * to an OnMenuClickListener. The setters store the menu or the listener, set a dirty bit and ask
 * for a rebind. executeBindings later reads and clears the bits under the object lock and updates
 * only the views those bits affect. Bit 0x1 marks the menu, 0x2 the listener and 0x4 a full
 * refresh, which the constructor requests. The click handler reads the current fields when the row
 * is tapped, so a new listener works without any view update.
 */
package com.garlavo.feitv.databinding;

import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.ui.listener.OnMenuClickListener;
import com.garlavo.feitv.ui.model.UIMenu;

public class ItemMenuBottomBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final com.garlavo.feitv.ui.widget.TintImageView icon;
    @NonNull
    public final android.widget.TextView label;
    @NonNull
    private final android.widget.LinearLayout root;
    // variables
    @Nullable
    private UIMenu menu;
    @Nullable
    private OnMenuClickListener listener;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickCallback;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemMenuBottomBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots are mapped: index 0 is the LinearLayout root, 1 the icon and 2 the label,
        // and each view's tag is then cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = ((android.widget.LinearLayout) bindings[0]);
        this.root.setTag(null);
        this.icon = ((com.garlavo.feitv.ui.widget.TintImageView) bindings[1]);
        this.icon.setTag(null);
        this.label = ((android.widget.TextView) bindings[2]);
        this.label.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces every bit, including the all-ones start value, with the full-refresh bit,
            // so the next pass attaches the click listener and binds the icon and label again.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for the two ids this layout knows. A value of the wrong type for a
        // known id fails the cast with ClassCastException.
        if (10 == variableId) {
            setMenu((UIMenu) variable);
        }
        else if (9 == variableId) {
            setListener((OnMenuClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMenu(@Nullable UIMenu menu) {
        // The field is stored before the bit is set, and notifyPropertyChanged(10) reports the
        // same id that setVariable routes here.
        this.menu = menu;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public void setListener(@Nullable OnMenuClickListener listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and zeroed in one locked step, so a setter that runs during this
            // pass sets a new bit for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // menu
        UIMenu menu = this.menu;
        // listener
        OnMenuClickListener listener = this.listener;
        // menu.getIcon()
        Drawable menuGetIcon = null;
        // menu.getTitle()
        String menuGetTitle = null;

        // Mask 0x5 covers a menu change (0x1) or a full refresh (0x4), and a listener change alone
        // (0x2) skips it. With a null menu both values stay null, so the icon and the text are
        // cleared instead of keeping the last item's content.
        if ((dirtyFlags & 0x5L) != 0 && menu != null) {
            menuGetTitle = menu.getTitle();
            menuGetIcon = menu.getIcon();
        }

        if ((dirtyFlags & 0x4L) != 0) {
            // The listener object stays the same for the life of the binding, so attaching it only
            // on a full refresh is enough.
            this.root.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.icon, menuGetIcon);
            TextViewBindingAdapter.setText(this.label, menuGetTitle);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // menu
        UIMenu menu = this.menu;
        // listener
        OnMenuClickListener listener = this.listener;

        // Both the listener and the menu must be set, or the tap is dropped. The listener receives
        // menu.getMenu(), not the UIMenu wrapper.
        if (listener != null && menu != null) {
            listener.onMenuClick(menu.getMenu());
        }
    }
}
