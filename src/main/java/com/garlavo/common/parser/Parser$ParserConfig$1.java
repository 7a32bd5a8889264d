/*
 * Type adapter factory that hands back its single adapter only when the requested type is the very
 * same object as one in types.
 */
package com.garlavo.common.parser;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.factory.TypeAdapterFactory;

import java.lang.reflect.Type;

class Parser$ParserConfig$1 implements TypeAdapterFactory {
            Type[] types;
            TypeAdapter adapter;
            @Override
            public TypeAdapter create(Type type) {
                if (type == null) return null;
                // A null type returns null before this loop, and an equal but distinct Type object
                // does not match.
                for (Type t : types)
                    if (type == t) return adapter;
                return null;
            }
        }
