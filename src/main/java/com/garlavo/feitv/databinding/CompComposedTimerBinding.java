/*
 * Binds a composed countdown-timer layout. It exposes four NLTextSwitcher fields, for days, hours,
 * minutes and seconds, and keeps four private unit labels. The constructor maps the nine views and
 * marks everything dirty, and executeBindings then fills the labels with localized strings. The
 * class declares no binding variables, and dirtyFlags is set only through invalidateAll, so that
 * is the only thing that triggers another labelling pass.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.textview.NLTextSwitcher;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;

public class CompComposedTimerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Slots 5 to 8 are the switchers, found by view id; slots 0 to 4 are the root and the labels.
     */
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final NLTextSwitcher timerDay;
    @NonNull
    public final NLTextSwitcher timerHour;
    @NonNull
    public final NLTextSwitcher timerMinute;
    @NonNull
    public final NLTextSwitcher timerSecond;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView daysText;
    @NonNull
    private final TextView hoursText;
    @NonNull
    private final TextView minText;
    @NonNull
    private final TextView secText;
    /**
     * Bit 1 means the labels need their text. The field starts at -1, with every bit set, until
     * the constructor's invalidateAll narrows it to 1.
     */
    private long dirtyFlags = -1L;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.timer_day, 5);
        viewIds.put(R.id.timer_hour, 6);
        viewIds.put(R.id.timer_minute, 7);
        viewIds.put(R.id.timer_second, 8);
    }

    public CompComposedTimerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fetches nine views into slots; the casts below depend on that slot order.
        Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        daysText = (TextView) bindings[1];
        daysText.setTag(null);
        hoursText = (TextView) bindings[2];
        hoursText.setTag(null);
        minText = (TextView) bindings[3];
        minText.setTag(null);
        secText = (TextView) bindings[4];
        secText.setTag(null);
        timerDay = (NLTextSwitcher) bindings[5];
        timerHour = (NLTextSwitcher) bindings[6];
        timerMinute = (NLTextSwitcher) bindings[7];
        timerSecond = (NLTextSwitcher) bindings[8];
        setRootTag(root);
        // Schedules the first binding pass, which fills in the unit labels.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use.
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsSnapshot;
        // Taking and clearing the flags in one locked step means an invalidateAll during the pass
        // leaves bit 1 set for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlagsSnapshot = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The unit texts are looked up on every pass that has bit 1 set, so invalidateAll re-reads
        // the current localized strings.
        if ((dirtyFlagsSnapshot & 1L) != 0L) {
            TextViewBindingAdapter.setText(daysText, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.clock.days"));
            TextViewBindingAdapter.setText(hoursText, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.clock.hours"));
            TextViewBindingAdapter.setText(minText, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.clock.min"));
            TextViewBindingAdapter.setText(secText, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.clock.sec"));
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
