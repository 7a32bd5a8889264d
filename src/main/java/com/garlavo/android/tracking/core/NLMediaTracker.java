/*
 * Type returned by NLTracking.getMediaTracker; it declares no methods of its own.
 */
package com.garlavo.android.tracking.core;

public interface NLMediaTracker {
}
