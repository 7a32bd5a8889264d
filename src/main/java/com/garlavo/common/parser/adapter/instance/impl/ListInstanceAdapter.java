/*
 * Creates an empty list for a parameterized list type: a LinkedList for LinkedList and an
 * ArrayList for List or ArrayList. The value string is never read.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListInstanceAdapter implements InstanceAdapter {
    @Override
    public Object create(Type type, String value) {
        return createList(type, value);
    }

    /**
     * Only the raw type of a ParameterizedType is checked. A plain Class such as List.class, or
     * any other list class, falls through to null.
     */
    public List<?> createList(Type type, String value) {
        if(type != null && type instanceof ParameterizedType){
            Type rawType = ((ParameterizedType) type).getRawType();

            if(LinkedList.class == rawType){
                return new LinkedList<>();
            }else if(List.class == rawType || ArrayList.class == rawType){
                return new ArrayList<>();
            }
        }
        return null;
    }

    @Override
    public boolean accepts(Type type) {
        return true;
    }
}
