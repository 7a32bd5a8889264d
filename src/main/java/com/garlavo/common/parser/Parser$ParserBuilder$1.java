/*
 * Type adapter factory that returns its one adapter for any type identical by reference to an
 * entry in types, and null otherwise.
 */
package com.garlavo.common.parser;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.factory.TypeAdapterFactory;

import java.lang.reflect.Type;

class Parser$ParserBuilder$1 implements TypeAdapterFactory {
    Type[] types;
    TypeAdapter adapter;
    @Override
    public TypeAdapter create(Type type) {
        if (type == null) return null;
        for (Type t : types)
            if (type == t) return adapter;
        return null;
    }
}
