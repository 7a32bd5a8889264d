/*
 * Memberless marker annotation kept in class files but not visible at runtime.
 */
package com.garlavo.android.nltracking_plugin.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AllModules {
}
