/*
 * Creates the four mutable data kinds; DEFAULT_FACTORY is a shared NLDataFactoryImpl that parsers
 * use when given no factory.
 */
package com.garlavo.engine.application.collection;

public interface NLDataFactory {

    NLDataFactory DEFAULT_FACTORY = new NLDataFactoryImpl();

    NLMutablePrimitive createPrimitive(Object object);

    NLMutableArray createArray();

    NLMutableDictionary createDictionary();

    NLMutableDynamic createDynamic();

}
