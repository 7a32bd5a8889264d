/*
 * Declares a class with no fields or methods.
 */
package com.garlavo.services.util;

public class Base64Utils {
}
