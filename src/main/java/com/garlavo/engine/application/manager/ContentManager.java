/*
 * Shares arbitrary objects in memory under string keys for the manager registered as
 * "lib.manager.content". NLContents forwards to that instance. The map is created in onInitialize,
 * so put and get depend on that having run first.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Content manager holds contents in memory by key, so that they can be shared.
 */
public class ContentManager extends BaseManager
{
    /**
     * {@inheritDoc}
     *
     * @param context {@inheritDoc}.
     */
    @Override
    protected void onInitialize(Application context)
    {
        super.onInitialize(context);
        this.contentDir = context.getDir("_nl_content_serializable_dir", 0);
        // The synchronized wrapper lets put and get be called from any thread.
        this.contents = Collections.synchronizedMap(new HashMap<String, Object>());
    }

    public static ContentManager getInstance()
    {
        return (ContentManager)NLManagers.getManager("lib.manager.content");
    }

    private File contentDir;

    private Map<String, Object> contents;

    public void put(String key, Object content)
    {
        contents.put(key, content);
    }

    public  <T> T get(String key)
    {
        // Unchecked cast: a wrong expected type fails with ClassCastException at the caller's
        // assignment, not here. A missing key gives null.
        return (T)contents.get(key);
    }

    public static final class NLContents
    {
        private NLContents()
        {
        }

        public static void put(String key, Object content)
        {
            ContentManager.getInstance().put(key, content);
        }

        public static <T> T get(String key)
        {
            return ContentManager.getInstance().get(key);
        }
    }
}
