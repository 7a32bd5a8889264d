/*
 * Checked exception with only a no-argument constructor, so it carries no message or cause.
 */
package com.garlavo.media.control;

public class MediaException extends Exception {
    public MediaException() {
    }
}
