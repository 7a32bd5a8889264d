/*
 * Inherits every constant from CoreConstants and adds none of its own.
 */
package com.garlavo.feitv;

import com.garlavo.app.core.CoreConstants;

public class Constants extends CoreConstants {
}
