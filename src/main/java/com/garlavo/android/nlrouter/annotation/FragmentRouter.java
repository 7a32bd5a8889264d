/*
 * Declares a marker annotation for types that is kept in class files but not available at runtime.
 */
package com.garlavo.android.nlrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface FragmentRouter {
}
