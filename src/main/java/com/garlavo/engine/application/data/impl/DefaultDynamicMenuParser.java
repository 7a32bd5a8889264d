package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLDataParser;
import com.garlavo.engine.application.collection.NLMutableDictionary;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.data.DynamicMenuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a DefaultDynamicMenu tree from a JSON string, creating title, description and params
 * values through the given NLDataFactory.
 */
public class DefaultDynamicMenuParser implements DynamicMenuParser
{
    private final String json;
    private final NLDataFactory dataFactory;

    private HashMap<String, DynamicMenu.Type> typeCache;

    public DefaultDynamicMenuParser(String json, NLDataFactory dataFactory)
    {
        this.json = json;
        this.dataFactory = dataFactory;
    }

    @Override
    public DefaultDynamicMenu parse() throws MenuParseException
    {
        try
        {
            // The root is parsed with no parent. It may come back null if the root object sets
            // "enabled" to false.
            return parseMenu(new JSONObject(json), null);
        } catch (JSONException e)
        {
            throw new MenuParseException(e);
        }
    }

    /**
     * Parse the JSON object into a menu. If the object is {@code null} or the menu is disabled, {@code null}
     * will be returned instead.
     *
     * @param item The JSON object to parse.
     * @param parent The parent menu.
     * @return The parsed menu, or {@code null} if absent or disabled.
     * @throws JSONException if failed to parse the JSON.
     */
    private DefaultDynamicMenu parseMenu(JSONObject item, DefaultDynamicMenu parent) throws JSONException
    {
        // A missing "enabled" counts as true, so only an explicit false drops the item and its
        // whole subtree.
        if (item == null || !item.optBoolean("enabled", true)) return null;

        DefaultDynamicMenu menu = new DefaultDynamicMenu();

        menu.type = parseType(item);
        // A blank or absent "id" falls back to "titleKey". Both blank leaves the name null.
        menu.title = optStringWithFallback(item, "id", "titleKey");
        menu.titleData = dataFactory.createPrimitive(parseValue(item, "title"));
        menu.description = dataFactory.createPrimitive(parseValue(item, "description"));
        menu.primaryPath = new DefaultDynamicMenu.DefaultDynamicPath(
                optStringWithFallback(item, "pImgLocal", "pImgkey"),
                optStringWithFallback(item, "pImgRemote", "pImgUrl")
        );
        menu.secondaryPath = new DefaultDynamicMenu.DefaultDynamicPath(
                optStringWithFallback(item, "sImgLocal", "sImgkey"),
                optStringWithFallback(item, "sImgRemote", "sImgUrl")
        );
        menu.provider = optTrimmedString(item, "provider");
        menu.identifier = optTrimmedString(item, "uiView");
        menu.extras = parseParams(item.opt("params"));
        menu.trackingTag = optTrimmedString(item, "trackingTag");
        menu.parent = parent;
        // The first enabled child becomes the default. A later child with "default": true replaces
        // it, so if several are marked, the last one wins.
        if (parent != null && (parent.root == null || item.optBoolean("default")))
        {
            parent.root = menu;
        }

        // Children are parsed after the parent's own fields are set, and the parent's default child
        // is settled during this call.
        menu.children = parseItems(item.optJSONArray("items"), menu);

        return menu;
    }

    /**
     * Parse the menu type from the menu JSON object.
     *
     * @param object the menu JSON object to parse.
     * @return The resolved menu type, or {@code null} if absent or unknown.
     */
    private DynamicMenu.Type parseType(JSONObject object)
    {
        DynamicMenu.Type type = null;
        String typeString = optTrimmedString(object, "type");
        if (typeString != null)
        {
            // The label lookup is built on the first item that has a type and is reused for the
            // rest of this parser's lifetime.
            HashMap<String, DynamicMenu.Type> typeCache = this.typeCache;
            if (typeCache == null)
            {
                typeCache = this.typeCache = new HashMap<>();
                // Build the label-to-type lookup once, so that we don't need to loop through the
                // enum values every time we resolve a menu type.
                for (DynamicMenu.Type value : DynamicMenu.Type.values())
                {
                    typeCache.put(value.label, value);
                }
            }
            // The input is lower-cased with Locale.US before lookup. An unknown label gives a null
            // type, not an error.
            type = typeCache.get(typeString.toLowerCase(Locale.US));
        }
        return type;
    }

    /**
     * Parse the menu parameters from the raw menu parameter value.
     *
     * @param params the raw menu parameter value, if any.
     * @return The parsed menu params wrapped by an {@link NLData}, or {@code null} if not present.
     */
    private NLData parseParams(Object params) throws JSONException
    {
        // Absent params stay null. Any other value, including a bare primitive, is converted
        // through parseData as a root value.
        return (params != null ? parseData(params, null, null, null, null, dataFactory) : null);
    }

    /**
     * Recursively converts {@code object} to an {@link NLData}. A {@link JSONObject} becomes an
     * {@link NLMutableDictionary}, a {@link JSONArray} is parsed by {@link NLDataParser}, and any other value
     * becomes a primitive.
     *
     * Every nested value is also put into the root dictionary under its fully-qualified key, built by joining
     * the keys of each layer with {@code '.'}, unless that key is already present, and into its parent
     * dictionary under its simple key.
     *
     * @param object The value to parse.
     * @param path The fully-qualified key of the value. It is {@code null} if {@code object} is the root value
     *             of the whole params structure.
     */
    private static NLData parseData(Object object, String path, String key,  NLMutableDictionary result,
                                    NLMutableDictionary dictionary, NLDataFactory factory) throws JSONException
    {
        NLData data;

        if (object instanceof JSONObject)
        {
            JSONObject jo = (JSONObject)object;
            NLMutableDictionary sub = factory.createDictionary();
            // Without a root yet, this dictionary becomes the root.
            if (result == null) result = sub;
            else putData(path, key, result, dictionary, sub);
            // Recursive into the object.
            for (Iterator<String> keys = jo.keys(); keys.hasNext();)
            {
                // The key path grows one layer at a time. {"a":{"b":1}} puts "a" and "a.b" into
                // the root, and "b" into the dictionary stored at "a".
                final String ssk = keys.next(), sp = (path != null ? path + "." + ssk : ssk);
                parseData(jo.get(ssk), sp, ssk, result, sub, factory);
            }
            return sub;
        }
        else if (object instanceof JSONArray)
        {
            try
            {
                // Arrays are converted whole. Their elements get no "path.index" entries in the
                // root.
                data = NLDataParser.create(factory).parse(object);
            }
            catch (NLDataParser.NLParseException e)
            {
                // Array failures are rethrown as JSONException, so parse() reports every failure
                // as a MenuParseException.
                throw new JSONException("Failed to parse array.");
            }
        }
        else
        {
            data = factory.createPrimitive(object);
        }

        // For a non-object root value there is no root dictionary, so the value is only returned.
        if (result != null)
        {
            putData(path, key, result, dictionary, data);
        }

        return data;
    }

    /**
     * Callers pass the root as "dictionary" and the enclosing dictionary as "result". A full path
     * already in the root is kept, so the first value written under that path wins.
     */
    private static void putData(String path, String key, NLMutableDictionary dictionary, NLMutableDictionary result,
                                NLData data)
    {
        if (!dictionary.hasKey(path))
        {
            dictionary.put(path, data);
        }
        // For top-level keys the enclosing dictionary is the root, which already received the
        // value under the same key.
        if (result != dictionary)
        {
            result.put(key, data);
        }
    }

    private ArrayList<DynamicMenu> parseItems(JSONArray items, DefaultDynamicMenu parent) throws JSONException
    {
        // Stays null rather than empty when no enabled child is found.
        ArrayList<DynamicMenu> menu = null;

        if (items != null)
        {
            final int size = items.length();
            for (int i = 0; i < size; i++)
            {
                // Entries that are not JSON objects come back null from optJSONObject and are
                // skipped like disabled items.
                DefaultDynamicMenu sub = parseMenu(items.optJSONObject(i), parent);
                if (sub != null)
                {
                    if (menu == null) menu = new ArrayList<>(size);
                    menu.add(sub);
                }
            }
        }

        return menu;
    }

    /**
     * An object value becomes Properties keyed by lower-cased keys, or null if none of its values
     * are non-blank. Strings are trimmed, and blank becomes null. Other values pass through
     * unchanged.
     */
    private static Object parseValue(JSONObject object, String key)
    {
        Object value = object.opt(key);
        if (value instanceof JSONObject)
        {
            JSONObject json = (JSONObject)value;
            Properties properties = null;

            for (Iterator<String> iterator = json.keys(); iterator.hasNext();)
            {
                String k = iterator.next(), v = optTrimmedString(json, k);
                if (k != null && v != null)
                {
                    if (properties == null) properties = new Properties();
                    properties.put(k.toLowerCase(Locale.US), v);
                }
            }

            return properties;
        }
        else if (value instanceof String)
        {
            String string = ((String)value).trim();
            return string.length() == 0 ? null : string;
        }
        else
        {
            return value;
        }
    }

    private static String optTrimmedString(JSONObject object, String key)
    {
        // optString turns a missing key into an empty string, which becomes null below. Non-string
        // values arrive as their string form.
        String value = object.optString(key);
        if (value != null)
        {
            value = value.trim();
            if (value.length() == 0) value = null;
        }
        return value;
    }

    private static String optStringWithFallback(JSONObject object, String key, String fallbackKey)
    {
        String value = optTrimmedString(object, key);
        if (value == null) value = optTrimmedString(object, fallbackKey);
        return value;
    }
}
