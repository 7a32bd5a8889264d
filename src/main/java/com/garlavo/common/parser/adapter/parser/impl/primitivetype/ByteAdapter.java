/*
 * Converts a string into a Byte in the radix chosen by the radix-number base class, which calls
 * parseRadix and so reaches parseByte. The value first goes through trimRadixPrefix with the same
 * radix.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class ByteAdapter extends BaseRadixNumAdapter {
    public ByteAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseRadix(String value, Node node, int radix) {
        return parseByte(value, node, radix);
    }

    protected Byte parseByte(String ch, Node node, int radix) {
        try {
            return Byte.parseByte(trimRadixPrefix(ch, radix), radix);
        } catch (NumberFormatException e) {
            // Values outside -128 to 127 are caught here. For example, "200" in radix 10 throws
            // NumberFormatException, so a warning is logged and the caller gets null instead of an
            // exception.
            Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", ch, "Byte", node, e);
            return null;
        }
    }
}
