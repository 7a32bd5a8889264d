/*
 * Supplies a fresh ArrayAdapter, carrying this factory's strategy, for array types and returns
 * null for every other type.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ArrayAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public class ArrayAdapterFactory extends BaseAdapterFactory {
    public ArrayAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) {
        if (type == null) {
            return null;
        }
        // Both array classes such as int[].class and generic array types such as List<String>[] or
        // T[] qualify. Each match builds a new adapter rather than reusing one.
        if ((type instanceof Class && ((Class) type).isArray())
                || type instanceof GenericArrayType) {
            return new ArrayAdapter(getStrategy());
        }
        return null;
    }
}
