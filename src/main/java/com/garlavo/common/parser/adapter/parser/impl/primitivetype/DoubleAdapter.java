/*
 * Converts a string to a Double through the string base class. The value is parsed as given, with
 * no radix. Text that Double.parseDouble rejects is logged and turned into null.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class DoubleAdapter extends BaseStringAdapter {
    public DoubleAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseString(String value, Node node) {
        return parseDouble(value, node);
    }

    protected Double parseDouble(String S, Node node) {
        try {
            // Overflow does not fail here: "1e400" gives Double.POSITIVE_INFINITY. Surrounding
            // whitespace and forms such as "NaN" are also accepted by Double.parseDouble.
            return Double.parseDouble(S);
        } catch (NumberFormatException e) {
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", S, "Double", node, e);
            return null;
        }
    }
}
