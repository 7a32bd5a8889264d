package com.garlavo.common.parser.reader;

import java.util.List;
import java.util.Map;

/**
 * A node of parsed data (JSON or XML) that the type adapters read from. A {@code null} key
 * means the node itself.
 */
public interface Reader {

    /**
     * @return the text of the child named {@code key}, or of this node when {@code key} is null;
     * null when there is none.
     */
    String getText(String key);

    /**
     * @return the child named {@code key}, this node when {@code key} is null, or null.
     */
    Reader child(String key);

    /**
     * @return the items of the list named {@code key} (or of this node), or null.
     */
    List<Reader> listChildren(String key);

    /**
     * @return the named children of the node named {@code key} (or of this node), or null.
     */
    Map<String, Reader> mapChildren(String key);

    /**
     * Walks from {@code reader} through the children named by {@code path} in turn.
     *
     * @return the node reached, {@code reader} for a null path, or null when a step is missing.
     */
    default Reader navigate(Reader reader, String[] path) {
        if (path == null) {
            return reader;
        }
        for (String step : path) {
            if (reader == null) {
                return null;
            }
            reader = reader.child(step);
        }
        return reader;
    }
}
