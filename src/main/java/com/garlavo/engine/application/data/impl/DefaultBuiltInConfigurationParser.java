/*
 * Reads a built-in configuration from an XML resource in one forward pass of the platform pull
 * parser, after the chained setters have supplied the resource id, Resources, data factory and tab
 * and page factories. build creates a fresh configuration, and parse dispatches each start and end
 * tag. It records the current section, tab group, tab and page in instance fields shared by
 * readStartTag, readEndTag and the read helpers. An include tag parses another resource into the
 * same configuration mid-stream, saving and restoring that state around the nested call. Because
 * this state lives in the instance, one instance must not run build on two threads at once.
 */
package com.garlavo.engine.application.data.impl;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLMutablePrimitive;
import com.garlavo.engine.application.data.BuiltInConfiguration;
import com.garlavo.engine.application.data.BuiltInConfigurationParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class DefaultBuiltInConfigurationParser implements BuiltInConfigurationParser {

    // 0: none, 1: params, 2: pages, 3: tabs
    private int section = 0;

    /**
     * Inputs from the chained setters: resources is always needed, while each factory is used only
     * once values, pages or tabs are read.
     */
    private int xmlResId;
    private Resources resources;
    private NLDataFactory dataFactory;

    private DefaultBuiltInConfiguration.AbstractTabsFactory tabsFactory;
    private DefaultBuiltInConfiguration.AbstractPagesFactory pagesFactory;

    /**
     * Parsing position, meaningful only during a parse and cleared by reset afterwards.
     */
    private String currentGroup;
    private DefaultBuiltInConfiguration.AbstractTab currentTab;
    private DefaultBuiltInConfiguration.AbstractPage currentPage;

    public DefaultBuiltInConfigurationParser setXmlResId(int xmlResId) {
        this.xmlResId = xmlResId;
        return this;
    }

    public DefaultBuiltInConfigurationParser setResources(Resources resources) {
        this.resources = resources;
        return this;
    }

    public DefaultBuiltInConfigurationParser setDataFactory(NLDataFactory dataFactory) {
        this.dataFactory = dataFactory;
        return this;
    }

    public DefaultBuiltInConfigurationParser setTabsFactory(DefaultBuiltInConfiguration.AbstractTabsFactory factory) {
        tabsFactory = factory;
        return this;
    }

    public DefaultBuiltInConfigurationParser setPagesFactory(DefaultBuiltInConfiguration.AbstractPagesFactory factory) {
        pagesFactory = factory;
        return this;
    }

    /**
     * Each call starts a new configuration, so repeated builds share no maps.
     */
    public DefaultBuiltInConfiguration build() {
        return parse(xmlResId, new DefaultBuiltInConfiguration());
    }

    private DefaultBuiltInConfiguration parse(final int xmlResId, final DefaultBuiltInConfiguration builtInConfiguration) {

        XmlResourceParser parser = null;

        try {

            parser = resources.getXml(xmlResId);
            if (parser == null) {
                return builtInConfiguration;
            }

            // Starts from the parser's current event and advances until the document ends; text
            // and other events are ignored.
            int event = parser.getEventType();
            String name = null;

            for (;event != XmlResourceParser.END_DOCUMENT;event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    name = parser.getName();
                    // Include start tags recurse, and their end tags are skipped so they never
                    // reach readEndTag.
                    if ("include".equalsIgnoreCase(name)) {
                        parseInclude(parser, builtInConfiguration);
                    } else {
                        readStartTag(parser, name, builtInConfiguration);
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    name = parser.getName();
                    if (!"include".equalsIgnoreCase(name)) {
                        readEndTag(name);
                    }
                }
            }

        } catch (Resources.NotFoundException
                | IOException
                | XmlPullParserException e) {

            // Lookup, I/O and XML syntax failures become the unchecked parse exception; one thrown
            // inside an include passes through this outer parse unchanged.
            throw new ConfigurationParseException(e);
        } finally {
            // Clears the position state even on failure; during an include this also wipes the
            // outer document's state, which parseInclude restores.
            reset();
            if (parser != null) {
                parser.close();
            }
        }

        return builtInConfiguration;
    }

    /**
     * Tag names are matched case-insensitively.
     */
    private void readStartTag(XmlResourceParser parser, String name, DefaultBuiltInConfiguration builtInConfiguration) {
        if ("params".equalsIgnoreCase(name)) {
            section = 1;
        } else if ("pages".equalsIgnoreCase(name)) {
            section = 2;
        } else if ("tabs".equalsIgnoreCase(name)) {
            if (readTabsGroup(parser)) {
                section = 3;
            }
        } else if ("page".equalsIgnoreCase(name)) {
            // Inside an open tab, a page tag is only a reference, added by its id attribute; a
            // full page is created only in the pages section.
            if (currentTab != null) {
                addTabPage(parser.getIdAttribute(), currentTab);
            } else if (section == 2) {
                // readPage returns null for a page without an id, so currentPage stays null and
                // params nested in that page fall through to the later branches.
                currentPage = readPage(parser, builtInConfiguration);
            }
        } else if ("tab".equalsIgnoreCase(name)) {
            if (section == 3) {
                currentTab = readTab(parser, builtInConfiguration);
            }
        } else if ("param".equalsIgnoreCase(name)) {
            // Params attach to the innermost open page, else to the open tab, else to the global
            // map when any section is open, so a params block holding a param with key a and value
            // 1 yields global params {a: 1}. Each call may create the map, so its result is stored
            // back.
            if (currentPage != null) {
                currentPage.params = readParam(parser, currentPage.params);
            } else if (currentTab != null) {
                currentTab.params = readParam(parser, currentTab.params);
            } else if (section != 0) {
                builtInConfiguration.params = readParam(parser, builtInConfiguration.params);
            }
        }
    }

    /**
     * Closing a section returns to no section; closing tabs also forgets the group, so the next
     * tabs block is ungrouped unless it names one.
     */
    private void readEndTag(String name) {
        if ("params".equalsIgnoreCase(name)) {
            section = 0;
        } else if ("pages".equalsIgnoreCase(name)) {
            section = 0;
        } else if ("tabs".equalsIgnoreCase(name)) {
            section = 0;
            currentGroup = null;
        } else if ("page".equalsIgnoreCase(name)) {
            currentPage = null;
        } else if ("tab".equalsIgnoreCase(name)) {
            currentTab = null;
        }
    }

    private void reset() {
        section = 0;
        currentTab = null;
        currentPage = null;
        currentGroup = null;
    }

    private void parseInclude(XmlResourceParser parser, DefaultBuiltInConfiguration builtInConfiguration) {
        // A missing id attribute gives resource id 0, which then fails as a resource lookup.
        // The nested parse resets the shared state, so this document's state is restored after it.
        final int savedSection = section;
        final String savedGroup = currentGroup;
        final DefaultBuiltInConfiguration.AbstractTab savedTab = currentTab;
        final DefaultBuiltInConfiguration.AbstractPage savedPage = currentPage;
        parse(parser.getIdAttributeResourceValue(0), builtInConfiguration);
        section = savedSection;
        currentGroup = savedGroup;
        currentTab = savedTab;
        currentPage = savedPage;
    }

    /**
     * Takes the group attribute if present and otherwise leaves currentGroup unchanged; it always
     * returns true, so the tabs section is always entered.
     */
    private boolean readTabsGroup(XmlResourceParser parser) {

        final int count = parser.getAttributeCount();
        String name;

        for (int i = 0;i < count;i++) {
            name = parser.getAttributeName(i);

            if ("group".equalsIgnoreCase(name)) {
                currentGroup = readAttribute(parser, i);
            }
        }

        return true;
    }

    /**
     * Attributes are read in document order, and unknown ones are ignored; the factory's page is
     * made before the id check.
     */
    private DefaultBuiltInConfiguration.AbstractPage readPage(XmlResourceParser parser, DefaultBuiltInConfiguration builtInConfiguration) {
        DefaultBuiltInConfiguration.AbstractPage page = pagesFactory.create();

        final int count = parser.getAttributeCount();
        String name;

        for (int i = 0;i < count;i++) {
            name = parser.getAttributeName(i);

            if ("id".equalsIgnoreCase(name)) {
                page.id = readAttribute(parser, i);
            } else if ("name".equalsIgnoreCase(name)) {
                page.name = readValue(parser, i, false);
            } else if ("className".equalsIgnoreCase(name)) {
                page.className = readAttribute(parser, i);
            }
        }

        // invalid because of no id.
        if (page.id == null || (page.id = page.id.trim()).length() == 0) {
            return null;
        }

        // The map is created lazily, only once a page with an id exists.
        if (builtInConfiguration.pages == null) {
            builtInConfiguration.pages = new HashMap<>();
        }

        // A later page with the same id replaces the earlier one.
        builtInConfiguration.pages.put(page.id, page);

        return page;
    }

    private DefaultBuiltInConfiguration.AbstractTab readTab(XmlResourceParser parser, DefaultBuiltInConfiguration builtInConfiguration) {
        DefaultBuiltInConfiguration.AbstractTab tab = tabsFactory.create();
        // The tab takes the group of its enclosing tabs element, which may be null.
        tab.group = currentGroup;

        final int count = parser.getAttributeCount();
        String name;
        String val;

        for (int i = 0;i < count;i++) {
            name = parser.getAttributeName(i);

            if ("id".equalsIgnoreCase(name)) {
                tab.id = readAttribute(parser, i);
            } else if ("text".equalsIgnoreCase(name)) {
                tab.text = readValue(parser, i, false);
            } else if ("style".equalsIgnoreCase(name)) {
                tab.style = readAttribute(parser, i);
            } else if ("pages".equalsIgnoreCase(name)) {
                // A comma-separated list such as "home, ,news" splits into three parts; addTabPage
                // drops the blank one, giving pages [home, news] and firstPage home.
                val = readAttribute(parser, i);

                if (val != null) {
                    final String[] pages = val.split(",");

                    for (String page : pages) {
                        addTabPage(page, tab);
                    }
                }
            }
        }

        // Tabs are appended to their group's list in document order without any id check, and a
        // null group gets its own list under the null key.
        List<BuiltInConfiguration.Tab> tabs;

        if (builtInConfiguration.tabsByGroup == null) {
            builtInConfiguration.tabsByGroup = new HashMap<>();
            tabs = null;
        } else {
            tabs = builtInConfiguration.tabsByGroup.get(currentGroup);
        }

        if (tabs == null) {
            tabs = new ArrayList<>();
            builtInConfiguration.tabsByGroup.put(currentGroup, tabs);
        }

        tabs.add(tab);

        return tab;
    }

    /**
     * Both key and value attributes are required; otherwise the incoming map, possibly null, is
     * returned unchanged.
     */
    private Map<String, NLMutablePrimitive> readParam(XmlResourceParser parser, Map<String, NLMutablePrimitive> params) {

        final int count = parser.getAttributeCount();
        String name;
        String key = null;
        NLMutablePrimitive value = null;

        for (int i = 0;i < count;i++) {
            name = parser.getAttributeName(i);

            if ("key".equalsIgnoreCase(name)) {
                key = readAttribute(parser, i);
            } else if ("value".equalsIgnoreCase(name)) {
                // With nullable set, a blank value still goes to createPrimitive as null, so only
                // a missing value attribute drops the param.
                value = readValue(parser, i, true);
            }
        }

        if (key == null || value == null) {
            // invalid
            return params;
        }

        if (params == null) {
            params = new HashMap<>();
        }

        // A repeated key overwrites the earlier value.
        params.put(key, value);

        return params;
    }

    /**
     * Null or blank ids are skipped; the first accepted id becomes firstPage, and duplicates stay
     * in the list.
     */
    private void addTabPage(String pid, DefaultBuiltInConfiguration.AbstractTab tab) {
        if (pid != null) {
            pid = pid.trim();

            if (pid.length() > 0) {
                if (tab.firstPage == null) {
                    tab.firstPage = pid;
                }
                if (tab.pages == null) {
                    tab.pages = new ArrayList<>();
                }
                tab.pages.add(pid);
            }

        }
    }

    /**
     * With nullable false, a missing or blank attribute yields null without calling the factory.
     */
    private NLMutablePrimitive readValue(XmlResourceParser parser, int index, boolean nullable) {
        final String str = readAttribute(parser, index);

        return nullable || str != null
                ? dataFactory.createPrimitive(str)
                : null;
    }

    /**
     * Trims the value and maps an empty result to null, so callers see either null or non-blank
     * text.
     */
    private static String readAttribute(XmlResourceParser parser, int index) {
        final String str = parser.getAttributeValue(index);

        if (str != null) {
            String stripped = str.trim();

            return stripped.length() != 0 ? stripped : null;
        }

        return null;
    }
}
