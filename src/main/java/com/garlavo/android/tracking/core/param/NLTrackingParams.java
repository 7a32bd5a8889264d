/*
 * Marker interface with no methods, implemented by NLTrackingBasicParams.
 */
package com.garlavo.android.tracking.core.param;

public interface NLTrackingParams {
}
