package com.garlavo.app.core;

import com.garlavo.engine.BaseConstants;

/**
 * Constants
 */
public class CoreConstants extends BaseConstants {
}
