/*
 * Reads a node's text from the reader and passes it to the subclass's parseString. Null text
 * yields null without calling the subclass.
 */
package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reflect.ElementValue;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 *
 * base adapter for string.
 *
 */
public abstract class BaseStringAdapter<T> extends BaseTypeAdapter<T> {

    /**
     * @param strategy the parser strategy
     */
    public BaseStringAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected final T adaptValue(Reader reader, Node node, String key) throws ParserException {
        // With an ElementValue annotation, getText is called with null instead of the node key.
        // Otherwise the key picks the text to read.
        String text = reader.getText(node.getAnnotation(ElementValue.class) == null ? key : null);

        if(text == null){
            return null;
        }

        return parseString(text, node);
    }

    protected abstract T parseString(String value, Node node) throws ParserException;
}
