/*
 * Supplies a new EnumAdapter for any enum class and returns null for other types.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.EnumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Type;

public class EnumAdapterFactory extends BaseAdapterFactory {
    public EnumAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) {
        if (type == null) {
            return null;
        }
        // Only Class objects are tested, so type variables and parameterized types are declined.
        // Enum.class itself, and the anonymous subclasses behind constants with bodies, also pass
        // the assignability check.
        if (!(type instanceof Class)) {
            return null;
        }
        if (Enum.class.isAssignableFrom((Class) type)) {
            return new EnumAdapter(getStrategy());
        }
        return null;
    }
}
