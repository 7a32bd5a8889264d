/*
 * Holds the views and variables shared by the upcoming live-event item bindings, so the default
 * and sw640dp layouts can be bound through one type. Subclasses pass the views their layout has to
 * the constructor and null for the rest, which is why image, title, subtitle and channel are
 * @Nullable.
 */
package com.garlavo.feitv.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class ItemLiveeventsUpcomingBinding extends ViewDataBinding {
    @Nullable
    public final com.garlavo.android.nlwidgetkit.imageview.NLImageView image;
    @Nullable
    public final android.widget.TextView title;
    @Nullable
    public final android.widget.TextView subtitle;
    @Nullable
    public final android.widget.TextView channel;
    @NonNull
    public final android.widget.TextView eventDate;
    @NonNull
    public final android.widget.ImageView thumbnail;

    /**
     * Written by the subclass setters and read both when binding and when a click arrives.
     */
    protected com.garlavo.feitv.ui.model.UIProgram mProgram;
    protected com.garlavo.feitv.ui.listener.VideoItemListener mListener;

    protected ItemLiveeventsUpcomingBinding(@Nullable android.databinding.DataBindingComponent _bindingComponent, @Nullable android.view.View _root, int _localFieldCount
        , android.widget.TextView eventDate
        , com.garlavo.android.nlwidgetkit.imageview.NLImageView image
        , android.widget.TextView title
        , android.widget.TextView subtitle
        , android.widget.TextView channel
        , android.widget.ImageView thumbnail
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eventDate = eventDate;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.channel = channel;
        this.thumbnail = thumbnail;
    }
}
