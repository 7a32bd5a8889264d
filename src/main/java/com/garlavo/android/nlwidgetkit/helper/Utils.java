/*
 * Reports how many processors the Java runtime can use right now.
 */
package com.garlavo.android.nlwidgetkit.helper;

public class Utils {
    private Utils() {
    }

    public static int getNumberOfCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
