package com.garlavo.common.parser.strategy;

import java.lang.reflect.Field;

/**
 * The definition of exclusion strategy which decide the field should skip during parsing process.
 */
public interface ExclusionStrategy {

    /**
     * Determine whether the {@code field} should be skipped.
     *
     * @param field Field information needs to check during parsing.
     * @return {@code true} means need to skip the field, otherwise {@code false} will be returned.
     */
    boolean shouldSkip(Field field);

}
