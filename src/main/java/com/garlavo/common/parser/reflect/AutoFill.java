package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells how a field is found in the data: {@link #aliases()} are the names of the nodes to walk
 * through first (e.g. "detail" reads the field from the "detail" object), {@link #name()} replaces
 * the field name as the key. A field with {@link #required()} set is skipped by the parser.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoFill {
    String name() default "";

    String[] aliases() default {};

    boolean required() default false;
}
