/*
 * Supplies a new MapAdapter for parameterized Map, HashMap or LinkedHashMap types and returns null
 * for anything else.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.MapAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapAdapterFactory extends BaseAdapterFactory {
    public MapAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) {
        if (type == null) {
            return null;
        }
        // A raw Map.class is a Class and not a ParameterizedType, so it is declined. Only generic
        // forms such as Map<String, Integer> reach the raw-type check.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type rawType = ((ParameterizedType) type).getRawType();
        // The raw type is compared by identity. TreeMap<String, Integer>, ConcurrentHashMap or a
        // custom Map implementation therefore gets null.
        if (Map.class == rawType
                || HashMap.class == rawType
                || LinkedHashMap.class == rawType) {
            return new MapAdapter(getStrategy());
        }
        return null;
    }
}
