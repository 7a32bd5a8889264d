/*
 * Shared base for the type-inspecting factories. It keeps the strategy given at construction so
 * subclasses can pass it into each adapter they build.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.strategy.ParserStrategy;

public abstract class BaseAdapterFactory implements TypeAdapterFactory {
    private final ParserStrategy strategy;

    public BaseAdapterFactory(ParserStrategy strategy) {
        this.strategy = strategy;
    }

    protected ParserStrategy getStrategy() {
        return strategy;
    }

}
