/*
 * Declares an empty public class with no fields or methods.
 */
package com.garlavo.media.control.assist;

public class ErrorBuilder {}
