/*
 * Extends the marker seek bar's popup with a position text. When popup content is set, a ViewStub
 * with a fixed id is inflated, and a TextView is looked up inside it by an id that can be set
 * through XML attributes. Each applied seek state stores its text, shows it if that view is
 * visible, and replays it whenever the view is looked up again.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonPositionSeekBar extends CommonMarkerSeekBar {

    /**
     * the view id of TextView which to display the media position.
     */
    private int popupPositionId;

    private View positionContent;

    private TextView positionView;

    private CharSequence positionText;

    public CommonPositionSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public CommonPositionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonPositionSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes the default id is used, so the position view is still found in the
        // standard popup layout.
        if (context == null || attrs == null) {
            popupPositionId = R.id.m_popup_position;
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M_CommonPositionSeekBar, 0, 0);
        popupPositionId = typedArray.getResourceId(R.styleable.M_CommonPositionSeekBar_m_popupPositionId, R.id.m_popup_position);
        typedArray.recycle();
    }

    @Override
    protected void setPopupContentView(View contentView) {
        super.setPopupContentView(contentView);
        if (getPopupContent() != null) {
            // The stub can be inflated only once, so this finds it only on content that has not
            // yet been processed.
            final ViewStub viewStub = (ViewStub) getPopupContent().findViewById(R.id.m_popup_position_viewstub);
            if (viewStub != null) {
                setPositionContentView(viewStub.inflate());
            }
        }
    }

    protected void setPositionContentView(View positionContent) {
        // Skips the lookup when the content is unchanged, keeping the current TextView.
        if (this.positionContent == positionContent) {
            return;
        }
        positionView = null;
        this.positionContent = positionContent;
        // An id of 0 disables the lookup, leaving positionView null, so later seek states only
        // store their text.
        if (popupPositionId != 0 && this.positionContent != null) {
            positionView = (TextView) this.positionContent.findViewById(popupPositionId);
            if (positionView != null) {
                // Replays the last stored text, so a newly found view does not start empty.
                positionView.setText(positionText);
            }
        }
    }

    protected View getPositionContentView() {
        return positionContent;
    }

    @Override
    protected void onSeekStateApplied(VideoController.SeekState seekState) {
        // The seek state's durationText is stored even when nothing shows it, so
        // setPositionContentView can display it later.
        final CharSequence durationText = positionText = seekState.durationText;
        final TextView positionView = this.positionView;
        if (positionView != null && positionView.getVisibility() == VISIBLE) {
            positionView.setText(durationText);
        }
        // The text is updated before the parent class handles the same seek state.
        super.onSeekStateApplied(seekState);
    }

}
