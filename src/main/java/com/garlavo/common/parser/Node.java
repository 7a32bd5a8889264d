/*
 * Bundles a reflected type with an optional key and annotation array, so that a field's generic
 * type, name and annotations travel as one value. A node built from a Field takes all three from
 * it. A node built from a type alone leaves the key and annotations null. Adapters read the node
 * back through the getters and the two annotation lookups.
 */
package com.garlavo.common.parser;

import com.garlavo.common.parser.reflect.Transmit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 将Type、Key、Annotations封装到该类中
 */
public class Node {
    
    private final Type type;
    private final String key;
    private final Annotation[] annotations;
    
    public Node(Type type) {
        this(type, null);
    }
    
    public Node(Type type, Annotation[] annotations) {
        this(type, null, annotations);
    }
    
    public Node(Field field) {
        this(field.getGenericType(), field.getName(), field.getAnnotations());
    }
    
    public Node(Type type, String key, Annotation[] annotations) {
        this.type = type;
        this.key = key;
        this.annotations = annotations;
    }
    
    public Type getType() {
        return type;
    }
    
    public String getKey() {
        return key;
    }
    
    /**
     * Keeps only annotations whose own annotation type carries an enabled Transmit
     * meta-annotation, in array order. Null or empty annotations give null, but when none qualify
     * the result is an empty array.
     */
    public Annotation[] getTransmitAnnotations() {
        if (annotations != null && annotations.length > 0) {
            List<Annotation> transmitList = new ArrayList<Annotation>();
            for (Annotation annotation : annotations) {
                final Transmit transmit = annotation.annotationType().getAnnotation(Transmit.class);
                if (transmit != null && transmit.enabled()) {
                    transmitList.add(annotation);
                }
            }
            return transmitList.toArray(new Annotation[transmitList.size()]);
        }
        return null;
    }
    
    /**
     * Matches by identical annotation type and returns the first hit. A null class, null or empty
     * annotations, or no match all give null.
     */
    public <A extends Annotation> A getAnnotation(Class<A> annotationClass) {
        if (annotationClass != null && annotations != null && annotations.length > 0) {
            for (Annotation annotation : annotations) {
                if (annotationClass == annotation.annotationType()) {
                    return (A) annotation;
                }
            }
            return null;
        }
        return null;
    }
    
    @Override
    public String toString() {
        return "ParserNode{" +
                "type=" + type +
                ", key='" + key + '\'' +
                ", annotations=" + Arrays.toString(annotations) +
                '}';
    }
}
