/*
 * Declares an empty utility class with no fields or methods.
 */
package com.garlavo.app.core.util;

public class NLAppCoreUtil {
}
