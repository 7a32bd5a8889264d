/*
 * One-method callback that receives a DynamicMenu and returns a boolean.
 */
package com.garlavo.app.core.assist;

import com.garlavo.engine.application.data.DynamicMenu;

public interface MenuActionsAware
{
    boolean handleMenuAction(DynamicMenu menu);
}
