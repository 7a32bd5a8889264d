/*
 * Abstract base for the live-event home item bindings. It holds the bound UIProgram and
 * OnProgramClickListener for subclasses and exposes the eventDate TextView, the one view passed in
 * through its constructor instead of being kept as a private subclass field.
 */
package com.garlavo.feitv.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.ui.listener.OnProgramClickListener;
import com.garlavo.feitv.ui.model.UIProgram;

public abstract class ItemHomeLiveeventBinding extends ViewDataBinding {
    protected UIProgram mProgram;
    protected OnProgramClickListener mClickListener;
    @NonNull
    public final android.widget.TextView eventDate;

    protected ItemHomeLiveeventBinding(@Nullable android.databinding.DataBindingComponent bindingComponent,
            @Nullable View root,
                  int localFieldCount, android.widget.TextView eventDate) {
        super(bindingComponent, root, localFieldCount
        );
        this.eventDate = eventDate;
    }
}
