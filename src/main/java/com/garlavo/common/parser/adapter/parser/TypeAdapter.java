package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;

/**
 * Converts the data of a {@link Reader} into an object.
 *
 * @param <T> type for the adapter.
 */
public interface TypeAdapter<T> {

    /**
     * @param reader the {@link Reader} to read the data from
     *
     * @return the converted result object or {@code null}.
     *
     * @throws ParserException
     */
    public T adapt(Reader reader, Node node) throws ParserException;
}
