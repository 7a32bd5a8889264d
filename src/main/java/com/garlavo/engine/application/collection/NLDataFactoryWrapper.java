/*
 * Decorates another factory: each create method delegates, passes the new object to the
 * onDataCreated hook, then returns it. When given to NLDataParser.create, the hook sees every node
 * of a parse. Each container is reported before its contents, because the parsers create a
 * container before converting its children.
 */
package com.garlavo.engine.application.collection;

public class NLDataFactoryWrapper implements NLDataFactory {

    private final NLDataFactory delegate;

    public NLDataFactoryWrapper(NLDataFactory delegate) {
        // A null delegate is rejected here, so the error surfaces at construction rather than on
        // the first create call.
        if (delegate == null) throw new NullPointerException("Data factory cannot be null.");
        this.delegate = delegate;
    }

    @Override
    public NLMutablePrimitive createPrimitive(Object object) {
        NLMutablePrimitive primitive = delegate.createPrimitive(object);
        onDataCreated(primitive);
        return primitive;
    }

    @Override
    public NLMutableArray createArray() {
        NLMutableArray array = delegate.createArray();
        onDataCreated(array);
        return array;
    }

    @Override
    public NLMutableDictionary createDictionary() {
        NLMutableDictionary dictionary = delegate.createDictionary();
        onDataCreated(dictionary);
        return dictionary;
    }

    @Override
    public NLMutableDynamic createDynamic() {
        NLMutableDynamic dynamic = delegate.createDynamic();
        onDataCreated(dynamic);
        return dynamic;
    }

    protected void onDataCreated(NLMutableData data) {
    }

}
