/*
 * Stateless factory that returns a fresh instance of the matching mutable implementation on every
 * call, which lets one shared default instance serve all parsers.
 */
package com.garlavo.engine.application.collection;

public class NLDataFactoryImpl implements NLDataFactory {

    @Override
    public NLMutablePrimitive createPrimitive(Object object) {
        return new NLMutablePrimitiveImpl(object);
    }

    @Override
    public NLMutableArray createArray() {
        return new NLMutableArrayImpl();
    }

    @Override
    public NLMutableDictionary createDictionary() {
        return new NLMutableDictionaryImpl();
    }

    @Override
    public NLMutableDynamic createDynamic() {
        return new NLMutableDynamicImpl();
    }
}
