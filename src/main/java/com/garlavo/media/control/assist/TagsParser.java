/*
 * Splits a view tag string into semicolon-separated key=value tokens and reports each one to a
 * Callback. Plain values are passed as strings. Values in square brackets become a TagsValue,
 * split into included and excluded entries. getTagValue instead reads a view's own tag and
 * extracts the argument of a name(arg) form. The static TagsValue and the two lists are reused by
 * every call.
 */
package com.garlavo.media.control.assist;

import android.view.View;

import java.util.ArrayList;

public final class TagsParser
{
    /**
     * Overwritten for each array token, so a callback that keeps it past onDetected must copy its
     * fields.
     */
    private static final TagsValue sharedValue = new TagsValue();

    private static final ArrayList<String> positiveList = new ArrayList<String>();

    private static final ArrayList<String> negativeList = new ArrayList<String>();

    private TagsParser()
    {
    }

    public static String getTagValue(View view, String name)
    {
        // Only CharSequence tags are read. Any other tag, or a blank one, gives null.
        Object tag = view.getTag();
        if (!(tag instanceof CharSequence))
        {
            return null;
        }

        String value = tag.toString().trim();
        return value.length() == 0 ? null : extractArgument(value, name);
    }

    public static void parse(View view, String tag, Callback callback)
    {
        if (tag == null)
        {
            return;
        }

        tag = tag.trim();
        if (tag.length() == 0)
        {
            return;
        }

        TagsValue sharedValue = TagsParser.sharedValue;
        ArrayList<String> positiveList = TagsParser.positiveList;
        ArrayList<String> negativeList = TagsParser.negativeList;

        // 划分为单独的标记。
        String[] tokens = tag.split(";");
        for (String token : tokens)
        {
            token = token.trim();
            if (token.length() == 0)
            {
                continue;
            }

            // 划分为 标记，键 和 值 。
            String[] sorts = token.split("=");
            // A value that contains '=' also fails here, because split gives more than two parts.
            // The first failing token is reported and stops the loop, so later tokens are never
            // reported.
            if (sorts.length != 2)
            {
                callback.onParseFailed("token", token, tag);
                break;
            }

            // 键信息。
            String key = sorts[0].trim();
            // 值信息。
            String value = sorts[1].trim();
            if (key.length() == 0 || value.length() == 0)
            {
                callback.onParseFailed("token", token, tag);
                break;
            }

            // charOffset is where the array contents begin: 1 after '[', or 2 after "^[". A lone
            // "^" makes firstChar 0, so it is passed on as a plain string.
            int charOffset = 1;
            char firstChar = value.charAt(0);

            // 取反标记。
            if (firstChar == '^')
            {
                charOffset++;
                firstChar = value.length() > 1 ? value.charAt(1) : 0;
            }

            // 数组标记。
            if (firstChar == '[')
            {
                int lastCharPosition = value.length() - 1;
                char lastChar = value.charAt(lastCharPosition);
                if (lastChar != ']')
                {
                    callback.onParseFailed("array", value, tag);
                    break;
                }

                // Example: b=^[x,^y] gives negated true, included {"x"} and excluded {"^y"};
                // excluded entries keep their '^'. An empty array "[]", or an empty element as in
                // "[x,,y]", fails and ends the whole parse.
                String[] values = value.substring(charOffset, lastCharPosition).split(",");
                positiveList.clear();
                negativeList.clear();

                for (int i = 0; i < values.length; i++)
                {
                    String equalToken = values[i].trim();
                    int length = equalToken.length();
                    if (length == 0)
                    {
                        callback.onParseFailed("array", value, tag);
                        return;
                    }

                    boolean positive = true;
                    if (equalToken.charAt(0) == '^')
                    {
                        if (length == 1)
                        {
                            callback.onParseFailed("array", value, tag);
                            return;
                        }
                        positive = false;
                    }

                    if (positive)
                    {
                        positiveList.add(equalToken);
                    } else
                    {
                        negativeList.add(equalToken);
                    }
                }

                sharedValue.negated = charOffset == 2;
                sharedValue.included = toArray(positiveList);
                sharedValue.excluded = toArray(negativeList);

                callback.onDetected(view, key, sharedValue);
                continue;
            }

            // Values that start with '^' but not "^[" are passed with the '^' kept.
            callback.onDetected(view, key, value);
        }
    }

    /**
     * A null or blank name returns the whole value. Otherwise the value must read name, optional
     * spaces, '(', argument, ')'. Example: "size( 12 )" with name "size" reaches '(' at index 4
     * and returns "12". "sizes(12)" stops at 's' and gives null, as does an empty argument.
     */
    private static String extractArgument(String value, String name)
    {
        if (name != null)
        {
            name = name.trim();
            int length = name.length();
            if (length == 0)
            {
                return value;
            }

            int last = value.length() - 1;
            if ((last - length) < 2 || value.charAt(last) != ')')
            {
                return null;
            }

            if (value.startsWith(name))
            {
                char target;
                for (; length < last; length++)
                {
                    target = value.charAt(length);
                    if (target == ' ')
                    {
                        continue;
                    }

                    if (target == '(' && last > length)
                    {
                        length++;
                        value = value.substring(length, last).trim();
                        return value.length() == 0 ? null : value;
                    }

                    return null;
                }
            }
            return null;
        }
        return value;
    }

    /**
     * Returns null rather than an empty array, so TagsValue.included or excluded is null when that
     * side has no entries.
     */
    private static String[] toArray(ArrayList<String> list)
    {
        int size = list.size();
        if (size == 0)
        {
            return null;
        }

        String[] result = new String[size];
        for (int i = 0; i < size; i++)
        {
            result[i] = list.get(i);
        }

        return result;
    }

    public interface Callback
    {
        void onDetected(View view, String name, String value);

        void onDetected(View view, String name, TagsValue value);

        /**
         * part is "token" for a malformed key=value pair and "array" for a malformed bracket list.
         * element is the failing piece, and tag is the whole trimmed string.
         */
        void onParseFailed(String part, String element, String tag);
    }

    public static final class TagsValue
    {
        public boolean negated;

        public String[] included;

        public String[] excluded;
        TagsValue()
        {
        }
    }
}
