package com.garlavo.engine.application.collection;

/**
 * Keeps one tokenizer per thread through a ThreadLocal; the private constructor leaves that
 * thread-local initialiser as the only place instances are made.
 */
public class NLDataTokenizer {

    public static class NLSyntaxException extends IllegalArgumentException {
    }

    private static final ThreadLocal<NLDataTokenizer> instances = new ThreadLocal<NLDataTokenizer>() {

        @Override
        protected NLDataTokenizer initialValue() {
            return create();
        }

        protected NLDataTokenizer create() {
            return new NLDataTokenizer();
        }

    };

    private NLDataTokenizer() {
    }

}
