package com.garlavo.common.parser.util;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for parser functions.
 */
public class ParserUtil {

    /**
     * Default constructor
     */
    private ParserUtil() {
        super();
    }

    /**
     * Get the type definition of array element.
     *
     * @param type {@link Type} information about the array.
     * @return {@link Type} type information about the array element.
     */
    public static Type getArrayComponentType(Type type) {
        if (type == null) {
            return null;
        }

        if (type instanceof Class<?>) {
            Class<?> classType = (Class<?>) type;
            if (classType.isArray()) {
                return classType.getComponentType();
            }
        }

        if (type instanceof GenericArrayType) {
            return ((GenericArrayType) type).getGenericComponentType();
        }

        return null;
    }


    /**
     * Get the type definition of set element.
     *
     * @param type {@link Type} information about the set.
     * @return {@link Type} type information about the set element.
     */
    public static Type getSetElementType(Type type) {
        if (type == null) {
            return null;
        }

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Class<?> classType = null;
            Type rawType = parameterizedType.getRawType();
            if (rawType != null && rawType instanceof Class) {
                classType = (Class<?>) rawType;
            }
            if (Set.class.isAssignableFrom(classType)) {
                Type[] actualTypes = parameterizedType.getActualTypeArguments();
                if (actualTypes != null && actualTypes.length > 0) {
                    return parameterizedType.getActualTypeArguments()[0];
                }
            }
        }

        return null;
    }

    /**
     * Get the type definition of list element.
     *
     * @param type {@link Type} information about the list.
     * @return {@link Type} type information about the list element.
     */
    public static Type getListElementType(Type type) {
        if (type == null) {
            return null;
        }

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Class<?> classType = null;
            Type rawType = parameterizedType.getRawType();
            if (rawType != null && rawType instanceof Class) {
                classType = (Class<?>) rawType;
            }
            if (List.class.isAssignableFrom(classType)) {
                Type[] actualTypes = parameterizedType.getActualTypeArguments();
                if (actualTypes != null && actualTypes.length > 0) {
                    return parameterizedType.getActualTypeArguments()[0];
                }
            }
        }

        return null;
    }

    /**
     * Get the type definition of map key
     *
     * @param type {@link Type} information about the map.
     * @return {@link Type} type information about the map's key.
     */
    public static Type getMapKeyType(Type type) {
        if (type == null) {
            return null;
        }

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Class<?> classType = null;
            Type rawType = parameterizedType.getRawType();
            if (rawType != null && rawType instanceof Class) {
                classType = (Class<?>) rawType;
            }
            if (Map.class.isAssignableFrom(classType)) {
                Type[] actualTypes = parameterizedType.getActualTypeArguments();
                if (actualTypes != null && actualTypes.length >= 1) {
                    return parameterizedType.getActualTypeArguments()[0];
                }
            }
        }

        return null;
    }


    /**
     * Get the type definition of map value
     *
     * @param type {@link Type} information about the map.
     * @return {@link Type} type information about the map's value.
     */
    public static Type getMapValueType(Type type) {
        if (type == null) {
            return null;
        }

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Class<?> classType = null;
            Type rawType = parameterizedType.getRawType();
            if (rawType != null && rawType instanceof Class) {
                classType = (Class<?>) rawType;
            }
            if (Map.class.isAssignableFrom(classType)) {
                Type[] actualTypes = parameterizedType.getActualTypeArguments();
                if (actualTypes != null && actualTypes.length >= 2) {
                    return parameterizedType.getActualTypeArguments()[1];
                }
            }
        }

        return null;
    }
}
