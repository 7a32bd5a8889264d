package com.garlavo.android.tracking.core.param;

/**
 * The custom event or custom channel parameters.
 */
public class NLTrackingCustomEventParams extends NLTrackingBasicParams {
}
