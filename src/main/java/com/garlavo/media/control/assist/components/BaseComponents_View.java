/*
 * Declares an empty subclass of BaseComponents that binds its type parameter to View.
 */
package com.garlavo.media.control.assist.components;

import android.view.View;

public class BaseComponents_View extends BaseComponents<View> {
}
