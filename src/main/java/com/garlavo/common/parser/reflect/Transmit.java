package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an annotation type whose use on a collection, map or array field is handed on to each
 * of its items (see {@link com.garlavo.common.parser.Node#getTransmitAnnotations()}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Transmit {
    boolean enabled() default true;
}
