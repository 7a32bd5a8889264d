/*
 * Builds a string-keyed map from the named children of a reader. The value type picks an adapter
 * through the strategy, the map is created from the node's declared type, and each child is
 * adapted and stored under its own key. A key type other than String, or a missing adapter, child
 * map or map instance, gives null. A value that throws is logged and its key is left out.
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

import java.lang.reflect.Type;
import java.util.Map;

public class MapAdapter extends BaseTypeAdapter {

    /**
     * @param strategy the parser strategy
     */
    public MapAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object adaptValue(Reader reader, Node node, String key) throws ParserException {
        return adaptMap(reader, node, key);
    }

    protected Map<String, ?> adaptMap(Reader reader, Node node, String key) throws ParserException {
        Type keyType = ParserUtil.getMapKeyType(node.getType());

        // only maps with string keys are supported
        if(String.class != keyType){
            return null;
        }

        Type valueType = ParserUtil.getMapValueType(node.getType());

        TypeAdapter typeAdapter = getAdapter(valueType);

        if(typeAdapter == null){
            return null;
        }

        // Children are fetched only after the key type and the value adapter are checked, so an
        // unsupported map type never reads from the reader.
        Map<String, Reader> children = reader.mapChildren(key);

        if(children == null){
            return null;
        }

        Map<String, Object> map = (Map<String, Object>) createInstance(node.getType(), null);

        if(map == null){
            return null;
        }

        // A value adapted to null is still stored, so its key is present with a null value.
        for(String childKey : children.keySet()){
            Node valueNode = null;
            try{
                Reader childValue = children.get(childKey);
                valueNode = new Node(valueType, node.getTransmitAnnotations());
                map.put(childKey, typeAdapter.adapt(childValue, valueNode));
            }catch(ParserException e){
                Parser.getLogger()
                        .warn("Failed to parse map item \"{}\" from node \"{}\". exception: {}",
                              childKey,
                              valueNode,
                              e);
            }
        }

        return map;
    }
}
