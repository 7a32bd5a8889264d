/*
 * Creates an empty set for a parameterized set type: a LinkedHashSet for LinkedHashSet and a
 * HashSet for Set or HashSet. The value string is never read.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class SetInstanceAdapter implements InstanceAdapter {
    @Override
    public Object create(Type type, String value) {
        return createSet(type, value);
    }

    /**
     * Only the raw type of a ParameterizedType is checked. A plain Class such as Set.class, or any
     * other set class, falls through to null.
     */
    public Set<?> createSet(Type type, String value) {
        if(type != null && type instanceof ParameterizedType){
            Type rawType = ((ParameterizedType) type).getRawType();

            if(LinkedHashSet.class == rawType){
                return new LinkedHashSet<>();
            }else if(Set.class == rawType || HashSet.class == rawType){
                return new HashSet<>();
            }
        }
        return null;
    }

    @Override
    public boolean accepts(Type type) {
        return true;
    }
}
