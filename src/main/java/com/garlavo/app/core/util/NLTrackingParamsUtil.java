/*
 * Declares an empty class with no fields or methods.
 */
package com.garlavo.app.core.util;

public class NLTrackingParamsUtil {
}
