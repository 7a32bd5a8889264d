/*
 * Builds a list from the children of a keyed reader. The element type picks an adapter through the
 * strategy, the list itself is created through the strategy from the node's declared type, and
 * each child is adapted and appended in order. A missing adapter, child list or list instance
 * gives null. An item that throws is logged and left out.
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
import java.util.List;

public class ListAdapter extends BaseTypeAdapter {

    /**
     * @param strategy the parser strategy
     */
    public ListAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object adaptValue(Reader reader, Node node, String key) throws ParserException {
        return adaptList(reader, node, key);
    }

    protected List<Object> adaptList(Reader reader, Node node, String key) throws ParserException {
        Type type = ParserUtil.getListElementType(node.getType());
        return readList(reader, node, key, type);
    }

    /**
     * Public, and takes the element type separately from the parent node. The parent's type still
     * decides which list class is created.
     */
    public List<Object> readList(Reader reader, Node parent, String key, Type type) throws ParserException {
        TypeAdapter typeAdapter = getAdapter(type);

        if(typeAdapter == null){
            return null;
        }

        List<Reader> children = reader.listChildren(key);

        if(children == null){
            return null;
        }

        // The value string is null because only the type matters for creating the collection. An
        // instance adapter such as ListInstanceAdapter returns an ArrayList for List<...>.
        List<Object> list = (List<Object>) createInstance(parent.getType(), null);

        if(list == null){
            return null;
        }

        for(int i = 0; i < children.size(); i++){
            Node item = null;
            try{
                Reader childReader = children.get(i);
                item = new Node(type, parent.getTransmitAnnotations());
                // A child whose adapter returns null still adds a null entry. A child that throws
                // adds nothing, so the items after it move down one index.
                list.add(typeAdapter.adapt(childReader, item));
            }catch(ParserException e){
                Parser.getLogger()
                        .warn("Failed to parse list item(index) \"{}\" from node \"{}\". exception: {}", i, item, e);
            }
        }

        return list;
    }
}
