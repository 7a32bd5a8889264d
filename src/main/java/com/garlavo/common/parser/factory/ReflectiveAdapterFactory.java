/*
 * Builds a new ReflectiveTypeAdapter for any non-array Class. It declines null, array classes, and
 * types that are not Class objects, such as parameterized or generic array types.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ReflectiveTypeAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Type;

public class ReflectiveAdapterFactory extends BaseAdapterFactory {
    public ReflectiveAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) {
        if (type == null) {
            return null;
        }
        if (!(type instanceof Class)) {
            return null;
        }
        // Array classes are left to ArrayAdapterFactory, which accepts them. No other class is
        // filtered, so int.class, String.class and enum classes are accepted here too.
        if (((Class) type).isArray()) {
            return null;
        }
        return new ReflectiveTypeAdapter(getStrategy());
    }
}
