package com.garlavo.common.parser.adapter.instance;

import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Type;

/**
 *
 * instance creator. used to create new instance by the specified type.
 *
 */
public interface InstanceAdapter<T> {
    /**
     * create a new instance of type {@code type}.
     *
     * @return The new instance.
     */
    public T create(Type type, String value) throws ParserException;

    /**
     * The parser will use {@link #accepts(Type)} to judge whether the current instance adapter can resolve the
     * {@code type}.
     *
     * @param type the type that need to  be judged
     *
     * @return true if the current {@link InstanceAdapter} can support the {@code type}
     */
    @Deprecated
    public boolean accepts(Type type);
}
