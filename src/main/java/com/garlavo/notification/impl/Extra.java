/*
 * Holds an empty nested Key class; neither declares members.
 */
package com.garlavo.notification.impl;

public final class Extra {

    public static class Key {
    }
}
