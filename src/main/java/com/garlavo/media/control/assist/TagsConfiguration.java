/*
 * Loads an XML resource that maps view ids to tag strings, plus an optional label, into an object
 * cached per resource id. obtain checks the static cache first and otherwise builds a new object.
 * The constructor runs an event loop over the parser with a small state machine: 0 before the
 * document, 1 at top level, 2 inside a tag element. Items inside a tag element are joined as
 * name=value; pairs, the token syntax TagsParser reads, and the string is stored under the tag's
 * id when the element closes.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.xmlpull.v1.XmlPullParserException;

public class TagsConfiguration
{
    /**
     * Shared by every call and keyed by resource id. An entry may hold a strong reference in
     * addition to its soft one.
     */
    private static final SparseArray<ConfigurationCache> CACHE = new SparseArray<ConfigurationCache>();

    /**
     * Keyed by the resource id in each tag element's id attribute. A later tag with the same id
     * replaces the earlier string.
     */
    private final SparseArray<String> tags = new SparseArray<String>();

    private String label;

    private int currentTagId = -1;

    private int state = 0;

    /**
     * Used only while parsing. The constructor sets it to null afterwards, so parseXml cannot run
     * again on this object.
     */
    private StringBuilder tagBuilder = new StringBuilder();

    private TagsConfiguration(Context context, int resId)
    {
        try
        {
            parseXml(context, resId);
        } finally
        {
            tagBuilder = null;
        }
    }

    // cache：2 为强引用缓存，1 为软引用缓存，其他值不缓存。
    public static TagsConfiguration obtain(Context context, int resId, int cache)
    {
        // A hit is returned whatever mode is asked for. Mode 2 also pins it with a strong
        // reference, but modes 1 and 0 never drop a pin that is already set.
        ConfigurationCache cached = CACHE.get(resId);
        if (cached != null)
        {
            TagsConfiguration result = cached.resolve();
            if (result != null)
            {
                if (cache == 2)
                {
                    cached.setStrongRef(result);
                }
                return result;
            }
            // The soft referent was cleared, so the entry is dropped and the resource is parsed
            // again below.
            CACHE.remove(resId);
        }

        TagsConfiguration result;
        // parseXml wraps parse errors in IllegalStateException. Here they are printed, null is
        // returned and nothing is cached.
        try
        {
            result = new TagsConfiguration(context, resId);
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
            return null;
        }

        switch (cache)
        {
            case 2:
            case 1:
                ConfigurationCache reference = new ConfigurationCache(result);
                if (cache == 2)
                {
                    reference.setStrongRef(result);
                }
                CACHE.put(resId, reference);
                break;

            default:
        }

        return result;
    }

    /**
     * Returns the held map itself, so changes made by one caller are seen by every later user of a
     * cached instance.
     */
    public SparseArray<String> getTags()
    {
        return tags;
    }

    public String getLabel()
    {
        return label;
    }

    private void parseXml(Context context, int resId)
    {
        XmlResourceParser xml = context.getResources().getXml(resId);
        if (xml == null)
        {
            return;
        }

        try
        {
            int event = xml.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT)
            {
                handleEvent(context, xml, event);
                event = xml.next();
            }
        } catch (XmlPullParserException | IOException e)
        {
            throw new IllegalStateException(e);
        } finally
        {
            xml.close();
        }
    }

    private void handleEvent(Context context, XmlResourceParser parser, int event)
    {
        switch (event)
        {
            case XmlResourceParser.START_DOCUMENT:
                // Only the first START_DOCUMENT moves the state. An included resource reports its
                // own START_DOCUMENT while the state is already 1, which leaves it unchanged.
                if (state == 0)
                {
                    state = 1;
                }
                break;

            case XmlResourceParser.START_TAG:
                switch (state)
                {
                    case 1:
                        String tag = parser.getName();

                        // 判断获取标签。
                        if ("tag".equals(tag))
                        {
                            // A tag with no resolvable id attribute is ignored, and its items are
                            // skipped because the state stays 1.
                            int id = parser.getIdAttributeResourceValue(-1);
                            if (id != -1)
                            {
                                currentTagId = id;
                                state = 2;
                                tagBuilder.setLength(0);
                            }
                            break;
                        }

                        // 特定标签获取。
                        if ("view-tags-label".equals(tag))
                        {
                            // Only the first attribute named value is read. A blank value keeps
                            // any earlier label.
                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++)
                            {
                                String name = parser.getAttributeName(i);
                                if ("value".equals(name))
                                {
                                    String value = parser.getAttributeValue(i);
                                    if (value != null)
                                    {
                                        value = value.trim();
                                        if (value.length() != 0)
                                        {
                                            label = value;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }

                        // 包含另一个配置。
                        if ("include".equals(tag))
                        {
                            int id = parser.getIdAttributeResourceValue(-1);
                            if (id != -1)
                            {
                                // Parses the included resource recursively into this same object,
                                // so its tags merge with these and a label read later overwrites
                                // an earlier one.
                                parseXml(context, id);
                            }
                            break;
                        }
                        break;

                    case 2:
                        if ("item".equals(parser.getName()))
                        {
                            readItem(parser);
                        }
                        break;
                }
                break;

            case XmlResourceParser.END_TAG:
                // Only the closing tag element ends a tag. A tag with no usable items is not
                // stored, though the state still returns to 1.
                if (state != 2 || !"tag".equals(parser.getName()))
                {
                    break;
                }
                StringBuilder builder = tagBuilder;
                if (builder.length() > 0)
                {
                    tags.put(currentTagId, builder.toString());
                }
                resetTag();
                break;
        }
    }

    /**
     * Example: name=" size " value=" 12 " appends size=12; a missing name or value, or one that
     * trims to empty, appends nothing. If an attribute repeats, the last one is kept.
     */
    private void readItem(XmlResourceParser parser)
    {
        String name = null;
        String value = null;

        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++)
        {
            String attrName = parser.getAttributeName(i);
            if ("name".equals(attrName))
            {
                name = parser.getAttributeValue(i);
            } else if ("value".equals(attrName))
            {
                value = parser.getAttributeValue(i);
            }
        }

        if (name != null)
        {
            name = name.trim();
            if (name.length() != 0 && value != null)
            {
                value = value.trim();
                if (value.length() != 0)
                {
                    tagBuilder.append(name).append('=').append(value).append(';');
                }
            }
        }
    }

    private void resetTag()
    {
        currentTagId = -1;
        state = 1;
        tagBuilder.setLength(0);
    }

    /**
     * A soft reference that can also pin its referent in a strong field. Mode 2 entries therefore
     * survive memory pressure, while mode 1 entries may be cleared by the collector.
     */
    private static class ConfigurationCache extends SoftReference<TagsConfiguration>
    {
        TagsConfiguration strongRef;

        public ConfigurationCache(TagsConfiguration referent)
        {
            super(referent);
        }

        TagsConfiguration resolve()
        {
            return strongRef != null ? strongRef : get();
        }

        void setStrongRef(TagsConfiguration strongRef)
        {
            this.strongRef = strongRef;
        }
    }
}
