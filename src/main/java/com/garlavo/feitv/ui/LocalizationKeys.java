/*
 * Application localization key class that adds no keys to those it inherits from
 * CoreLocalizationKeys.
 */
package com.garlavo.feitv.ui;

import com.garlavo.app.core.ui.CoreLocalizationKeys;

public class LocalizationKeys extends CoreLocalizationKeys {
}
