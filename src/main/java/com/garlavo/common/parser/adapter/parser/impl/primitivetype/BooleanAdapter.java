/*
 * Converts a string node value into a Boolean for the parser. parseString hands the text to
 * parseBoolean, which trims it before comparing.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * Reads "true" or "false" in any case; other text is logged and yields null.
 */
public class BooleanAdapter extends BaseStringAdapter {
    public BooleanAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseString(String value, Node node) {
        return parseBoolean(value, node);
    }

    /**
     * S must not be null, since trim is called on it. For example, " TRUE " gives Boolean.TRUE,
     * while "1" or "yes" is logged and gives null.
     */
    protected Boolean parseBoolean(String S, Node node) {
        if ("true".equalsIgnoreCase(S.trim())) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(S.trim())) {
            return Boolean.FALSE;
        }
        Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\".", S, "Boolean", node);
        return null;
    }
}
