/*
 * Parses node text into a Date using a pattern and a time zone. Both come from the constructor
 * defaults unless the node's Format annotation overrides them. The result object is obtained
 * through the strategy via createInstance and then given the parsed milliseconds, so its class
 * follows what the strategy builds for the node type. A pattern of exactly "SSS" treats the text
 * as epoch milliseconds. The DateFormat comes from a provider that subclasses can replace through
 * getFormatProvider.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import android.text.TextUtils;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.factory.DateFormatProvider;
import com.garlavo.common.parser.factory.DateFormatProviderImpl;
import com.garlavo.common.parser.reflect.Format;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * date type adapter.
 *
 */
public class DateAdapter extends BaseStringAdapter {
    /**
     * Static, so every DateAdapter shares one provider unless getFormatProvider is overridden.
     */
    private static final DateFormatProvider provider = new DateFormatProviderImpl();

    private final String pattern;
    private final String timeZoneId;

    /**
     * @param strategy the parser strategy
     * @param format the default date pattern
     * @param timeZone the default time zone id
     */
    public DateAdapter(ParserStrategy strategy, String format, String timeZone) {
        super(strategy);

        pattern = format;
        timeZoneId = timeZone;
    }

    @Override
    protected Object parseString(String value, Node node) throws ParserException {
        return parseDate(value, node);
    }

    protected Date parseDate(String value, Node node) throws ParserException {
        Format format = node.getAnnotation(Format.class);

        String pStr = pattern;
        String idStr = timeZoneId;

        if(format != null){
            String pattern = format.pattern();
            // An empty Format pattern keeps the constructor default, so the annotation can
            // override only the time zone.
            pStr = TextUtils.isEmpty(pattern) ? pStr : pattern;

            // "SSS" means the value is a time in milliseconds
            if("SSS".equals(pStr)){
                try{
                    Date instance = (Date) createInstance(node.getType(), value);
                    instance.setTime(Long.parseLong(value));
                    return instance;
                }catch(NumberFormatException e){
                    throw new ParserException("An error occurs during parsing the node \"" + node
                                                      + "\" with the value \"" + value + "\" as long time. "
                                                      + "please check the method \"longTime()\" of the annotation \"@Format\"");
                }
            }

            String locale = format.locale();
            // The Format locale value is used here as the time zone id and replaces the default
            // when it is not empty.
            idStr = TextUtils.isEmpty(locale) ? idStr : locale;
        }

        TimeZone timeZone = TimeZone.getTimeZone(idStr);

        // TimeZone.getTimeZone returns GMT for an id it does not know. So a GMT result for any id
        // other than "GMT" itself means the id was not recognized: an unknown id throws, while
        // "GMT" passes.
        if(!idStr.equals("GMT") && timeZone.getID().equals("GMT")){
            throw new ParserException(
                    "An error occurs during parsing the node \"" + node + "\", The timeZone\"" + idStr
                            + "\" is NOT valid.");
        }

        if(TextUtils.isEmpty(pStr)){
            throw new ParserException(
                    "An error occurs during parsing the node \"" + node + "\", The format pattern is empty.");
        }

        // Locale.US is fixed, so month and day names in the pattern are matched in English
        // whatever the device locale is.
        DateFormat dateFormat = getFormatProvider().getDateFormat(pStr, timeZone, Locale.US);

        try{
            Date date = dateFormat.parse(value);

            if(date == null){
                return null;
            }

            // The parsed milliseconds are copied into an instance obtained from the strategy for
            // the node type, instead of returning the parsed Date directly.
            Date instance = (Date) createInstance(node.getType(), value);
            instance.setTime(date.getTime());
            return instance;

        }catch(ParseException e){
            throw new ParserException("An error occurs during parsing the node \"" + node
                                              + "\", can not parse the date \"" + value + "\" with the pattern \""
                                              + pStr + "\"",
                                      e);
        }
    }

    /**
     * Subclasses can override this to supply a different DateFormat source than the shared static
     * provider.
     */
    protected DateFormatProvider getFormatProvider() {
        return provider;
    }
}
