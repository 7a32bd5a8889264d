/*
 * Supplies a new ListAdapter for parameterized List, ArrayList or LinkedList types and returns
 * null for anything else.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ListAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListAdapterFactory extends BaseAdapterFactory {
    public ListAdapterFactory(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    public TypeAdapter create(Type type) {
        if (type == null) {
            return null;
        }
        // A raw List.class is a Class and not a ParameterizedType, so it is declined here. Only
        // generic forms such as List<String> reach the raw-type check.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type rawType = ((ParameterizedType) type).getRawType();
        // The raw type is compared by identity. Other implementations, such as
        // CopyOnWriteArrayList<String>, and subinterfaces of List do not match.
        if (List.class == rawType
                || ArrayList.class == rawType
                || LinkedList.class == rawType) {
            return new ListAdapter(getStrategy());
        }
        return null;
    }
}
