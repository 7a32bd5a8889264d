/*
 * Returns node text unchanged as a String. asString is the hook a subclass can override to change
 * this. Null text never reaches it, because BaseStringAdapter returns null first.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 *
 * string type adapter.
 *
 */
public class StringAdapter extends BaseStringAdapter {

    /**
     * @param strategy the parser strategy
     */
    public StringAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseString(String value, Node node) {
        return asString(value, node);
    }

    protected String asString(String text, Node node) {
        return text;
    }
}
