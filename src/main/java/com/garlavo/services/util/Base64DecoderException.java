/*
 * Declares a checked exception with no members of its own.
 */
package com.garlavo.services.util;

public class Base64DecoderException extends Exception {
}
