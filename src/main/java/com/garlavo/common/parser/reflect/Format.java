package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Format of a value: {@link #pattern()} and {@link #locale()} (a time zone id) for dates, where the
 * pattern "SSS" reads a time in milliseconds; {@link #width()} is the radix of whole numbers.
 */
@Transmit
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Format {
    String pattern() default "";

    String locale() default "";

    int width() default 0;
}
