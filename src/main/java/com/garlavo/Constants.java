/*
 * Declares an empty public class with no fields or methods.
 */
package com.garlavo;

public class Constants {
}
