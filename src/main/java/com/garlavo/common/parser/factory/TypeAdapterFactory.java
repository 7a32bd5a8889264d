package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;

import java.lang.reflect.Type;

/**
 * The implementations shown return null for a null type instead of throwing.
 */
public interface TypeAdapterFactory {
    /**
     * Returns an adapter for the given type, or null if this factory does not handle it.
     */
    TypeAdapter create(Type type);
}
