/*
 * Converts a string to a Character by way of parseString, then parseCharacter, then toCharacter.
 * The node is never consulted, so no per-parameter context affects the result.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class CharacterAdapter extends BaseStringAdapter {

    public CharacterAdapter(ParserStrategy strategy) {
        super(strategy);
    }

    @Override
    protected Object parseString(String value, Node node) {
        return parseCharacter(value, node);
    }

    protected Character parseCharacter(String value, Node node) {
        return toCharacter(value);
    }

    protected Character toCharacter(String value) {
        // Only a string of exactly one char gives a value. Null, "" and "ab" all give null without
        // any logging, and so does a supplementary character, because it takes two chars.
        if (value != null && value.length() == 1) {
            return value.toCharArray()[0];
        }
        return null;
    }
}
