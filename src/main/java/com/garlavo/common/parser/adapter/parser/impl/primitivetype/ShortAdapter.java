/*
 * Converts a string into a Short in the radix chosen by the base class, which calls parseRadix and
 * so reaches parseShort. The text passes through trimRadixPrefix before Short.parseShort.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class ShortAdapter extends BaseRadixNumAdapter {
    public ShortAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseRadix(String value, Node node, int radix) {
        return parseShort(value, node, radix);
    }

    protected Short parseShort(String S, Node node, int radix) {
        try {
            return Short.parseShort(trimRadixPrefix(S, radix), radix);
        } catch (NumberFormatException e) {
            // Values outside -32768 to 32767 are caught here. For example, "40000" in radix 10
            // throws NumberFormatException, so a warning is logged and the result is null.
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", S, "Short", node, e);
            return null;
        }
    }
}
