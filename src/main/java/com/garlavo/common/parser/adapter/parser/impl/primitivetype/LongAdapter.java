/*
 * Converts a string into a Long in the radix chosen by the base class, which calls parseRadix and
 * so reaches parseLong. The text passes through trimRadixPrefix before Long.parseLong.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class LongAdapter extends BaseRadixNumAdapter {
    public LongAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseRadix(String value, Node node, int radix) {
        return parseLong(value, node, radix);
    }

    protected Long parseLong(String S, Node node, int radix) {
        try {
            return Long.parseLong(trimRadixPrefix(S, radix), radix);
        } catch (NumberFormatException e) {
            // Overflow lands here. For example, "9223372036854775808" is one past Long.MAX_VALUE,
            // so it throws NumberFormatException, is logged, and gives null.
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", S, "Long", node, e);
            return null;
        }
    }
}
