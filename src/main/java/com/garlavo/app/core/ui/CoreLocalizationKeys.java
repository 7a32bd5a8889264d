/*
 * Declares an empty public class with no fields or methods.
 */
package com.garlavo.app.core.ui;

public class CoreLocalizationKeys
{
}
