package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * <p>The base class of the {@link TypeAdapter} implementations.</p>
 *
 * <p>If the node carries an {@link AutoFill} annotation, the reader is first navigated by its aliases and its name
 * replaces the node key before the value is adapted.</p>
 *
 * @param <T> the type of target object.
 */
public abstract class BaseTypeAdapter<T> implements TypeAdapter<T> {
    /**
     * May be null; then instance creation and adapter lookup return null and no field is ignored.
     */
    protected final ParserStrategy strategy;

    public BaseTypeAdapter(ParserStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * @param valueStr the value literal string of the target object
     *
     * @return the instance of the target object
     *
     * @throws ParserException
     * @deprecated please use {@link #resolveInstance(java.lang.reflect.Type, String)}
     */
    @Deprecated
    public Object createInstance(Type type, String valueStr) throws ParserException {
        return resolveInstance(type, valueStr);
    }

    /**
     * Collection adapters pass a null value, so only the type decides what is created.
     */
    public Object resolveInstance(Type type, String valueStr) throws ParserException {
        return strategy == null ? null : strategy.parse(type, valueStr);
    }

    /**
     * @return the type adapter instance of the target object
     */
    public TypeAdapter getAdapter(Type type) {
        return strategy == null ? null : strategy.getTypeAdapter(type);
    }

    /**
     * if the {@code field} will be ignored.
     */
    public boolean isIgnored(Field field) {
        return strategy != null && strategy.shouldSkip(field);
    }

    /**
     * A null reader yields null before the node is touched.
     */
    @Override
    public final T adapt(Reader reader, Node node) throws ParserException {
        if(reader == null){
            return null;
        }

        String nodeId = node.getKey();

        AutoFill autoFill = node.getAnnotation(AutoFill.class);

        if(autoFill != null){
            String[] aliases = autoFill.aliases();
            // An empty alias array is treated the same as no aliases.
            if(aliases != null && aliases.length <= 0){
                aliases = null;
            }

            String nodeName = autoFill.name();
            // An empty AutoFill name keeps the node's own key.
            if(nodeName != null && !nodeName.isEmpty()){
                nodeId = nodeName;
            }

            reader = reader.navigate(reader, aliases);

            // If navigation by the aliases finds nothing, the whole value is null.
            if(reader == null){
                return null;
            }
        }

        return adaptValue(reader, node, nodeId);
    }

    protected abstract T adaptValue(Reader reader, Node node, String key) throws ParserException;
}
