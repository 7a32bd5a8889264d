package com.garlavo.common.parser.strategy;

import com.garlavo.common.parser.reflect.AutoFill;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Default implementation of exclusion strategy which decide the field should skip during parsing
 * process.
 */
public class DefaultExclusionStrategy implements ExclusionStrategy {

    /**
     * <p> The field will be skipped while meet following conditions:</p>
     *
     * <p>1. {@code field} is null;</p>
     *
     * <p>2. {@link Field#getModifiers()} contains
     * {@link java.lang.reflect.Modifier#FINAL FINAL MODIFIER};</p>
     *
     * <p>3. {@link Field#getModifiers()} contains
     * {@link java.lang.reflect.Modifier#STATIC STATIC MODIFIER};</p>
     *
     * <p>4. {@link AutoFill#required()} of {@link Field#getAnnotation(Class)} is {@code true}.</p>
     *
     * <p>In cases mentioned above, parsing should skip the {@code field} rather than delegating
     * the real parsing job to {@link ParserStrategy} or
     * {@link com.garlavo.common.parser.adapter.parser.TypeAdapter}.</p>
     *
     * @param field Field information needs to check during parsing.
     * @return {@code true} means need to skip the field, otherwise {@code false} will be returned.
     */
    @Override
    public boolean shouldSkip(Field field) {
        if (field == null) {
            return true;
        }

        if (Modifier.isFinal(field.getModifiers())) {
            return true;
        }

        if (Modifier.isStatic(field.getModifiers())) {
            return true;
        }

        AutoFill annotation = field.getAnnotation(AutoFill.class);
        return annotation != null && annotation.required();
    }
}
