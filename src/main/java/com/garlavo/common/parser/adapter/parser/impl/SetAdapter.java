/*
 * Builds a set from the ordered children of a keyed reader, the same way as a list. The element
 * type picks an adapter through the strategy, the set is created from the node's declared type,
 * and each child is adapted and added. A missing adapter, child list or set instance gives null.
 * An item that throws is logged and skipped.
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
import java.util.Set;

public class SetAdapter extends BaseTypeAdapter {

    /**
     * @param strategy the parser strategy
     */
    public SetAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object adaptValue(Reader reader, Node node, String key) throws ParserException {
        return adaptSet(reader, node, key);
    }

    protected Set<Object> adaptSet(Reader reader, Node node, String key) throws ParserException {
        Type type = ParserUtil.getSetElementType(node.getType());

        TypeAdapter typeAdapter = getAdapter(type);

        if(typeAdapter == null){
            return null;
        }

        List<Reader> children = reader.listChildren(key);

        if(children == null){
            return null;
        }

        // The created set decides how duplicates and order are handled. With a HashSet, children
        // "a", "b", "a" leave two elements.
        Set<Object> set = (Set<Object>) createInstance(node.getType(), null);

        if(set == null){
            return null;
        }

        for(int i = 0; i < children.size(); i++){
            Node item = null;
            try{
                Reader childReader = children.get(i);
                item = new Node(type, node.getTransmitAnnotations());
                // For a HashSet or LinkedHashSet, a child adapted to null adds a single null
                // element, and further nulls collapse into it as duplicates.
                set.add(typeAdapter.adapt(childReader, item));
            }catch(ParserException e){
                Parser.getLogger()
                        .warn("Failed to parse set item(index) \"{}\" from node \"{}\". exception: {}", i, item, e);
            }
        }

        return set;
    }
}
