/*
 * Turns node text into a number in a chosen radix. The text path of BaseStringAdapter ends in
 * parseString, which picks the radix and hands the work to the subclass's parseRadix.
 */
package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.reflect.Format;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 *
 * base adapter for integer number and float number.
 *
 */
public abstract class BaseRadixNumAdapter<T> extends BaseStringAdapter<T> {

    /**
     * @param strategy the parser strategy
     */
    public BaseRadixNumAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected final T parseString(String value, Node node) {
        Format format = node.getAnnotation(Format.class);
        // The radix comes from the width of the node's Format annotation. A missing annotation or
        // a width of zero or below gives 10, while a width of 16 gives 16.
        int radix = format == null || format.width() <= 0 ? 10 : format.width();
        return parseRadix(value, node, radix);
    }

    /**
     * Removes a leading 0x or 0X only for radix 16, so "0x1F" becomes "1F". Other radixes and null
     * pass through unchanged.
     */
    protected String trimRadixPrefix(String valueStr, int radix) {
        if(valueStr == null){
            return null;
        }

        if(radix == 16){
            if(valueStr.startsWith("0x") || valueStr.startsWith("0X")){
                valueStr = valueStr.substring(2);
            }

            return valueStr;
        }

        return valueStr;
    }

    protected abstract T parseRadix(String value, Node node, int radix);
}
