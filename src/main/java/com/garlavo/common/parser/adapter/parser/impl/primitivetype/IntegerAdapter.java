/*
 * Converts a string into an Integer in the radix chosen by the base class, which calls parseRadix
 * and so reaches parseInteger. The text passes through trimRadixPrefix before Integer.parseInt.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class IntegerAdapter extends BaseRadixNumAdapter {
    public IntegerAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseRadix(String value, Node node, int radix) {
        return parseInteger(value, node, radix);
    }

    protected Integer parseInteger(String S, Node node, int radix) {
        try {
            return Integer.parseInt(trimRadixPrefix(S, radix), radix);
        } catch (NumberFormatException e) {
            // Overflow lands here. For example, "2147483648" in radix 10 is one past
            // Integer.MAX_VALUE, so it throws NumberFormatException, is logged with the node, and
            // gives null.
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", S, "Integer", node, e);
            return null;
        }
    }
}
