package com.garlavo.common.parser.strategy;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * The definition of basic parsing strategy, which provides the following functions:
 * <ul>
 *     <li>parse: convert a source value into an object of a specific {@link Type type}</li>
 *     <li>shouldSkip: decide whether need to skip the {@link java.lang.reflect.Field field}</li>
 *     <li>getTypeAdapter: determine the {@link TypeAdapter} should be applied on a specific
 *     {@link Type type}</li>
 * </ul>
 */
public interface ParserStrategy {

    /**
     * Parse source value into an object of {@code type}.
     *
     * @param type   Target type of the parsing result.
     * @param source Source value to parse.
     * @return Class target value.
     * @throws ParserException exception thrown while parsing source value
     */
    Object parse(Type type, String source) throws ParserException;

    /**
     * Determine whether {@code field} should skip during parsing.
     * @param field Field information needs to check during parsing.
     * @return {@code true} means need to skip the field, otherwise {@code false} will be returned.
     */
    boolean shouldSkip(Field field);

    /**
     * Resolve the real {@link TypeAdapter} which should be applied on {@link Type type}.
     * @param type Type the adapter is resolved for.
     * @return An instance of {@link TypeAdapter} for {@link Type type}.
     */
    TypeAdapter getTypeAdapter(Type type);
}
