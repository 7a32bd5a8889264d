/*
 * Creates a new object of a concrete class through its no-argument constructor. It returns null
 * for types it will not build and wraps constructor failures in a ParserException.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Type;

public class ReflectiveInstanceAdapter implements InstanceAdapter<Object> {
    @Override
    public Object create(Type type, String value) throws ParserException {
        // A generic type such as List<String> arrives as a ParameterizedType rather than a Class,
        // so it yields null here.
        if(type == null || !(type instanceof Class)){
            return null;
        }

        // Arrays, enums, interfaces and annotations cannot be built through a no-argument
        // constructor, so they yield null. The Object check is false for primitive classes such as
        // int.class.
        if(!Object.class.isAssignableFrom((Class<?>) type) || ((Class<?>) type).isArray()
                || ((Class<?>) type).isEnum() || ((Class<?>) type).isInterface() || ((Class<?>) type).isAnnotation()){
            return null;
        }

        try {
            // Class.newInstance throws InstantiationException for an abstract class or one with no
            // no-argument constructor. It throws IllegalAccessException when that constructor is
            // not accessible.
            return ((Class<?>) type).newInstance();
        } catch (InstantiationException e) {
            throw new ParserException(
                    "there are some errors occurred, while creating the instance of type \"" + type
                            + "\", maybe you should add a InstanceCreator for this type.", e);
        } catch (IllegalAccessException e) {
            throw new ParserException(
                    "there are some errors occurred, while creating the instance of type \"" + type
                            + "\", maybe you should add a InstanceCreator for this type.", e);
        }
    }

    @Override
    public boolean accepts(Type type) {
        return true;
    }
}
