/*
 * Fills a plain object field by field. It steps into the child reader for the key, obtains a new
 * instance of the node type through the strategy, and then adapts every field that is not ignored
 * against that same child reader. The fields come from the class and each superclass below Object.
 * Each field gets its own adapter from its generic type. A field with no adapter, or one whose
 * parsing throws, is logged and keeps its initial value.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseTypeAdapter;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectiveTypeAdapter extends BaseTypeAdapter<Object> {

    /**
     * @param strategy the parser strategy
     */
    public ReflectiveTypeAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object adaptValue(Reader reader, Node node, String key) throws ParserException {
        // A null key reads the object from the current reader itself instead of from a named
        // child.
        Reader child = key == null ? reader : reader.child(key);

        if(child == null){
            return null;
        }

        // The child's text, read with no key, is passed as the value string when the strategy
        // creates the instance.
        Object typeInstance = resolveInstance(node.getType(), child.getText(null));

        Field[] fields = typeInstance == null ? null : getAllFields(typeInstance.getClass());

        if(fields == null){
            return null;
        }

        for(Field field : fields){
            // Access is opened before the ignore check so that private fields can be set later.
            // Skipped fields are made accessible too.
            field.setAccessible(true);

            if(isIgnored(field)){
                continue;
            }

            TypeAdapter typeAdapter = getAdapter(field.getGenericType());

            if(typeAdapter == null){
                Parser.getLogger().warn(
                        "An error occurs during parsing the field \"" + field.getName()
                                + "\", can not find the type adapter of this field.");
                continue;
            }

            try{
                // Every field is adapted against the same child reader, each through a Node built
                // from its Field.
                setFieldValue(typeInstance, field, typeAdapter.adapt(child, new Node(field)));
            }catch(ParserException e){
                Parser.getLogger().warn("Failed to parse data for the parameter {}. exception: {}", key, e);
            }
        }

        return typeInstance;
    }

    protected void setFieldValue(Object instance, Field field, Object fieldValue) {
        // A null value leaves the field untouched, so a missing entry keeps the value set by the
        // constructor instead of clearing it.
        if(instance == null || field == null || fieldValue == null){
            return;
        }

        try{
            field.set(instance, fieldValue);
        }catch(IllegalAccessException e){
            Parser.getLogger().warn("Failed to set value \"{}\" to failed \"{}\". exception: {}", fieldValue, field, e);
        }
    }

    public Field[] getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();

        Class<?> cls = clazz;
        // Walks up the class hierarchy, subclass first, stopping before Object. For B extends A,
        // the result is B's declared fields followed by A's, with static fields included.
        while(cls != null && cls != Object.class){
            Field[] declaredFields = cls.getDeclaredFields();
            if(declaredFields != null){
                fields.addAll(Arrays.asList(declaredFields));
            }

            cls = cls.getSuperclass();
        }

        return fields.toArray(new Field[fields.size()]);
    }
}
