/*
 * Maps node text to an enum constant by passing the node type and the text to the strategy through
 * createInstance. The lookup rule therefore lies in what the strategy does for that type. Null
 * text yields null before this point.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 *
 * enum type adapter.
 *
 */
public class EnumAdapter extends BaseStringAdapter {

    /**
     * @param strategy the parser strategy
     */
    public EnumAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseString(String value, Node node) throws ParserException {
        return parseEnum(value, node);
    }

    protected Enum<?> parseEnum(String value, Node node) throws ParserException {
        return (Enum<?>) createInstance(node.getType(), value);
    }
}
