/*
 * Builds a Java array from the children of a keyed reader. The component type picks an element
 * adapter through the strategy, an array sized to the child count is created, and each child is
 * adapted into its own slot. A missing adapter or child list gives null, while a component type
 * that cannot back an array throws. An item that fails is logged and skipped, leaving its slot at
 * the default value.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseTypeAdapter;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.strategy.ParserStrategy;
import com.garlavo.common.parser.util.ParserUtil;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ArrayAdapter extends BaseTypeAdapter<Object> {

    /**
     * @param strategy the parser strategy
     */
    public ArrayAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object adaptValue(Reader reader, Node node, String key) throws ParserException {
        Type componentType = ParserUtil.getArrayComponentType(node.getType());

        TypeAdapter typeAdapter = getAdapter(componentType);

        if(typeAdapter == null){
            return null;
        }

        List<Reader> children = reader.listChildren(key);

        if(children == null){
            return null;
        }

        Object instance;
        // A Class component gives an array of that class. For a ParameterizedType such as
        // List<String>, the array is built from the raw class List, because reflection cannot
        // create generic arrays. Any other Type, such as a type variable, leaves instance null.
        if(componentType instanceof Class<?>){
            instance = Array.newInstance((Class<?>) componentType, children.size());
        }else if(componentType instanceof ParameterizedType){
            Type rawType = ((ParameterizedType) componentType).getRawType();
            if(rawType != null && rawType instanceof Class<?>){
                instance = Array.newInstance((Class<?>) rawType, children.size());
            }else{
                instance = null;
            }
        }else{
            instance = null;
        }

        if(instance == null){
            throw new ParserException(
                    "Create instance error!!! Can NOT create the instance of node \"" + node + "\"");
        }

        // Each child keeps its own index, so a null or failed item leaves a gap. For example, with
        // three children where the second fails, slot 1 stays null (or 0 for a primitive array)
        // and the length stays 3.
        for(int i = 0; i < children.size(); i++){
            Node item = null;
            try{
                Reader childReader = children.get(i);
                // Each element node carries the component type and the annotations the parent
                // transmits, so those annotations reach every element's adapter.
                item = new Node(componentType, node.getTransmitAnnotations());

                Object value = typeAdapter.adapt(childReader, item);

                if(value == null){
                    continue;
                }

                // Array.set throws IllegalArgumentException when the value does not fit the
                // component type, such as a String put into an int array. That exception is caught
                // below and logged.
                Array.set(instance, i, value);
            }catch(ParserException e){
                Parser.getLogger()
                        .warn("Failed to parse array item(index) \"{}\" from node \"{}\". exception: {}", i, item, e);
            }catch(ArrayIndexOutOfBoundsException e){
                Parser.getLogger()
                        .warn("Failed to parse array item(index) \"{}\" from node \"{}\". exception: {}", i, item, e);
            }catch(IllegalArgumentException e){
                Parser.getLogger()
                        .warn("Failed to parse array item(index) \"{}\" from node \"{}\". exception: {}", i, item, e);
            }
        }

        return instance;
    }
}
