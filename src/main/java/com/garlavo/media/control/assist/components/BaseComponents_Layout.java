/*
 * Declares an empty subclass of BaseComponents that binds its type parameter to Context.
 */
package com.garlavo.media.control.assist.components;

import android.content.Context;

public class BaseComponents_Layout extends BaseComponents<Context> {
}
