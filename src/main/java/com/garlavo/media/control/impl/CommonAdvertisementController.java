/*
 * Drives an advertisement overlay on top of AdvertisementController. Resource ids for a stop
 * button and three text views come from XML attributes and are resolved once inflation finishes;
 * the same views can also be bound through the public setters. On each onAdvertisementUpdated
 * call, every bound text view is refreshed through the current AdvertisementFormat. A stop click
 * first goes to an optional listener and releases the player unless the listener handles it.
 * hasAdvertisementState reports state only while at least one text view is bound.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.AdvertisementController;

public class CommonAdvertisementController extends AdvertisementController {

    public interface OnStopListener {

        boolean onStop(CommonAdvertisementController controller);
    }

    /**
     * -1 marks an id that was not given in XML. onFinishInflate skips any id still at -1.
     */
    private int stopResId;
    private int counterResId;
    private int remainingResId;
    private int currentRemainingResId;

    /**
     * Each view is null until bound, or when its id does not resolve to a TextView.
     * onAdvertisementUpdated skips null views.
     */
    private TextView counterView;
    private TextView remainingView;
    private TextView currentRemainingView;
    /**
     * Created lazily by getFormat, so it may stay null until the first update.
     */
    private AdvertisementFormat format;

    /**
     * Gets the first say on a stop click. Returning true keeps the player from being released.
     */
    private OnStopListener stopListener;

    public CommonAdvertisementController(final Context context) {
        super(context);
        this.initialize(context, null);

    }

    public CommonAdvertisementController(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context, attrs);
    }

    public CommonAdvertisementController(final Context context,
                                         final AttributeSet attrs,
                                         final int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        // Sets the -1 defaults before reading attributes, because getResourceId returns the passed
        // default for any attribute that is absent.
        stopResId = -1;
        counterResId = -1;
        remainingResId = -1;
        currentRemainingResId = -1;
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // When a view is built in code there are no attributes, so all ids stay -1 and views must
        // be bound through the setters.
        if (attrs == null) return;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M_CommonAdvertisementController, 0, 0);
        stopResId = typedArray.getResourceId(R.styleable.M_CommonAdvertisementController_m_stop, stopResId);
        counterResId = typedArray.getResourceId(R.styleable.M_CommonAdvertisementController_m_counter, counterResId);
        remainingResId = typedArray.getResourceId(R.styleable.M_CommonAdvertisementController_m_remaining, remainingResId);
        currentRemainingResId = typedArray.getResourceId(R.styleable.M_CommonAdvertisementController_m_currentRemaining, currentRemainingResId);
        // The TypedArray is recycled only after all four ids are read.
        typedArray.recycle();
    }

    /**
     * Child views exist only after inflation finishes, so the id lookups are deferred to this
     * point rather than done in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (stopResId != -1) setStopButton(stopResId);
        if (counterResId != -1) setCounterView(counterResId);
        if (remainingResId != -1) setRemainingView(remainingResId);
        if (currentRemainingResId != -1) setCurrentRemainingView(currentRemainingResId);
    }

    @Override
    protected void onAdvertisementUpdated(final AdvertisementState state) {
        final AdvertisementFormat format = getFormat();
        if (counterView != null) {
            final int index = state.getCurrentIndex() + 1;
            final int count = state.getAdCount();
            counterView.setText(format.formatRange(index, count));
        }

        if (remainingView != null) {
            final long duration = state.getCurrentAdPosition();
            remainingView.setText(format.formatTime(duration));
        }

        if (currentRemainingView != null) {
            final long duration = state.getCurrentAdDuration();
            currentRemainingView.setText(format.formatTime(duration));
        }
    }

    @Override
    protected boolean hasAdvertisementState() {
        return super.hasAdvertisementState() &&
                (counterView != null || remainingView != null || currentRemainingView != null);
    }

    public CommonAdvertisementController setStopButton(final int resId) {
        // findViewById may return null, and the View overload ignores null.
        return setStopButton((View) findViewById(resId));
    }

    public CommonAdvertisementController setStopButton(final View view) {
        if (view != null) {
            // setOnClickListener replaces any click listener already on the view. Each click runs
            // onStopClick.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View view) {
                    onStopClick();
                }
            });
        }
        return this;
    }

    public CommonAdvertisementController setCounterView(final int resId) {
        return setCounterView(findTextView(resId));
    }

    /**
     * Stores the view, which may be null, and then calls startTimer from the base class. The same
     * pattern is used by the other two view setters.
     */
    public CommonAdvertisementController setCounterView(final TextView counterView) {
        this.counterView = counterView;
        startTimer();
        return this;
    }

    public CommonAdvertisementController setRemainingView(final int resId) {
        return setRemainingView(findTextView(resId));
    }

    public CommonAdvertisementController setRemainingView(final TextView remainingView) {
        this.remainingView = remainingView;
        startTimer();
        return this;
    }

    public CommonAdvertisementController setCurrentRemainingView(final int resId) {
        return setCurrentRemainingView(findTextView(resId));
    }

    public CommonAdvertisementController setCurrentRemainingView(final TextView currentRemaining) {
        this.currentRemainingView = currentRemaining;
        startTimer();
        return this;
    }

    public void setFormat(final AdvertisementFormat format) {
        // Rejecting null guarantees that getFormat never returns null after this setter has been
        // used.
        if (format == null) throw new NullPointerException("Format must not be null.");
        this.format = format;
    }

    public AdvertisementFormat getFormat() {
        // Creates a default CommonAdvertisementFormat on first use when none was set.
        if (format == null) format = new CommonAdvertisementFormat();
        return format;
    }

    public void onStopClick() {
        // Releases the player when no listener is set, or when the listener returns false.
        if (stopListener == null || !stopListener.onStop(this)) {
            releasePlayer();
        }
    }

    private TextView findTextView(final int resId) {
        final View view = findViewById(resId);
        // Returns null when the id is not found or the view is not a TextView, so a mismatched
        // view type is left unbound without an error.
        return view instanceof TextView ? (TextView) view : null;
    }

    public void setOnStopListener(final OnStopListener l) {
        this.stopListener = l;
    }
}
