/*
 * Creates an empty map for a parameterized map type: a LinkedHashMap for LinkedHashMap and a
 * HashMap for Map or HashMap. The value string is never read.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapInstanceAdapter implements InstanceAdapter {
    @Override
    public Object create(Type type, String value) {
        return createMap(type, value);
    }

    /**
     * Only the raw type of a ParameterizedType is checked. A plain Class such as Map.class, or any
     * other map class, falls through to null.
     */
    public Map createMap(Type type, String value) {
        if(type != null && type instanceof ParameterizedType){
            Type rawType = ((ParameterizedType) type).getRawType();

            if(LinkedHashMap.class == rawType){
                return new LinkedHashMap<>();
            }else if(Map.class == rawType || HashMap.class == rawType){
                return new HashMap<>();
            }
        }
        return null;
    }

    @Override
    public boolean accepts(Type type) {
        return true;
    }
}
