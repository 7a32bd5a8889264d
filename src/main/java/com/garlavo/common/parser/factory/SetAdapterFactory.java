/*
 * Supplies a new SetAdapter for parameterized Set, HashSet or LinkedHashSet types and returns null
 * for anything else.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.SetAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class SetAdapterFactory extends BaseAdapterFactory {
    public SetAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) {
        if (type == null) {
            return null;
        }
        // A raw Set.class is a Class and not a ParameterizedType, so it is declined. Only generic
        // forms such as Set<String> reach the raw-type check.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type rawType = ((ParameterizedType) type).getRawType();
        // The raw type is compared by identity. TreeSet<String>, EnumSet or any other Set
        // implementation therefore gets null.
        if (Set.class == rawType
                || HashSet.class == rawType
                || LinkedHashSet.class == rawType) {
            return new SetAdapter(getStrategy());
        }
        return null;
    }
}
