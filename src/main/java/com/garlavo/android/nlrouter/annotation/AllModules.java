/*
 * Declares an annotation with no members, kept in class files only.
 */
package com.garlavo.android.nlrouter.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AllModules {
}
