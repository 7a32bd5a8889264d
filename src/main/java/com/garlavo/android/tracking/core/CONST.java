/*
 * Holds two nested constant holder classes, each declaring no members.
 */
package com.garlavo.android.tracking.core;

public class CONST {

    public static class Key{
    }

    public static class JSSettings{
    }
}
