/*
 * Converts a string to a Float through the string base class, with no radix. Text that
 * Float.parseFloat rejects is logged and turned into null.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class FloatAdapter extends BaseStringAdapter {
    public FloatAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseString(String value, Node node) {
        return parseFloat(value, node);
    }

    protected Float parseFloat(String S, Node node) {
        try {
            // Out-of-range input does not throw: "1e40" exceeds the float range and gives
            // Float.POSITIVE_INFINITY, while "1e-50" underflows to 0.0.
            return Float.parseFloat(S);
        } catch (NumberFormatException e) {
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", S, "Float", node, e);
            return null;
        }
    }
}
