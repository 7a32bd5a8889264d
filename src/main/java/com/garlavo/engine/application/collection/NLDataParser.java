/*
 * Turns JSON or XML sources into trees of NLData built through an NLDataFactory. The JSON parser,
 * which create returns, accepts org.json objects or text. It strips an optional leading assignment
 * and trailing semicolon, then maps objects to dictionaries, arrays to arrays and everything else
 * to primitives, recursively. The XML parser maps each element to a dynamic node holding its
 * attributes, child elements and trimmed text. Both return UNDEFINED for a null source or empty
 * input and wrap library errors in NLParseException.
 */
package com.garlavo.engine.application.collection;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class NLDataParser {

    /**
     * Always yields the JSON parser; a null factory falls back to DEFAULT_FACTORY.
     */
    public static NLDataParser create(NLDataFactory factory) {
        return new NLJSONDataParser(factory);
    }

    private final NLDataFactory factory;

    /**
     * Subclasses that pass no factory, such as the XML parser, end up on DEFAULT_FACTORY through
     * this constructor.
     */
    protected NLDataParser() {
        this(null);
    }

    protected NLDataParser(NLDataFactory factory) {
        if (factory == null) {
            factory = NLDataFactory.DEFAULT_FACTORY;
        }
        this.factory = factory;
    }

    /**
     * The create helpers route every node through the single factory, so a wrapping factory
     * observes each of them.
     */
    protected NLMutablePrimitive createPrimitive(Object object) {
        return factory.createPrimitive(object);
    }

    protected NLMutableArray createArray() {
        return factory.createArray();
    }

    protected NLMutableDictionary createDictionary() {
        return factory.createDictionary();
    }

    protected NLMutableDynamic createDynamic() {
        return factory.createDynamic();
    }

    /**
     * Both parsers here return UNDEFINED rather than null when there is nothing to parse.
     */
    public abstract NLData parse(Object source) throws NLParseException;

    public static class NLParseException extends Exception {

        public NLParseException(String message) {
            super(message);
        }

        public NLParseException(Throwable e) {
            super(e);
        }

    }

    static final class NLJSONDataParser extends NLDataParser {

        NLJSONDataParser() {
        }

        NLJSONDataParser(NLDataFactory factory) {
            super(factory);
        }

        @Override
        public NLData parse(Object source) throws NLParseException {
            NLData data = null;
            if (source != null) {
                // Already-parsed org.json values are converted directly, with no text handling.
                if (source instanceof JSONArray || source instanceof JSONObject) {
                    try {
                        data = fromJsonValue(source);
                    } catch (JSONException e) {
                        throw new NLParseException(e);
                    }
                } else if (source instanceof CharSequence) {
                    // For example, var config = {"a":1}; becomes {"a":1}. Text that is empty after
                    // stripping yields UNDEFINED rather than a tokenizer error.
                    String string = stripAssignment(source.toString());
                    if (string.length() != 0) {
                        JSONTokener tokener = new JSONTokener(string);
                        try {
                            // nextValue reads only the first value, so any text after it is not
                            // examined.
                            data = fromJsonValue(tokener.nextValue());
                        } catch (JSONException e) {
                            throw new NLParseException(e);
                        }
                    }
                } else {
                    // Any other type, such as a Reader or a byte array, is refused rather than
                    // converted via toString.
                    throw new NLParseException("Unsupported data source.");
                }
            }
            return NLData.Assistant.orUndefined(data);
        }

        private NLData fromJsonValue(Object value) throws JSONException {
            NLData data;
            if (value instanceof JSONObject) {
                data = fromJsonObject((JSONObject) value);
            } else if (value instanceof JSONArray) {
                data = fromJsonArray((JSONArray) value);
            } else {
                // Strings, numbers, booleans and JSONObject.NULL all become primitives holding the
                // raw org.json value.
                data = createPrimitive(value);
            }
            return data;
        }

        private NLData fromJsonObject(JSONObject object) throws JSONException {
            NLMutableDictionary dictionary = createDictionary();
            // Keys are read in the order JSONObject.keys yields them, but with the default factory
            // the dictionary is a HashMap, so that order is not kept.
            for (Iterator iterator = object.keys(); iterator.hasNext(); ) {
                String key = iterator.next().toString();
                Object value = object.get(key);
                NLData data = fromJsonValue(value);
                dictionary.put(key, data);
            }
            return dictionary;
        }

        private NLData fromJsonArray(JSONArray array) throws JSONException {
            NLMutableArray mutableArray = createArray();
            // Elements are converted in index order, so positions match the source array.
            for (int i = 0, len = array.length(); i < len; i++) {
                NLData data = fromJsonValue(array.get(i));
                mutableArray.add(data);
            }
            return mutableArray;
        }

        // Strips a leading "name =" assignment and a trailing ';' around the JSON value.
        private static String stripAssignment(String input) {
            input = input.trim();
            int length = input.length();
            if (length != 0) {
                boolean strip = false;
                int assignmentSymbolIndex = -1;
                // The scan stops at the first brace, bracket or quote, so an '=' inside the JSON
                // itself, as in {"k":"a=b"}, is never taken as an assignment. Trace: for var
                // config = {"a":1}; the '=' is found at index 11 and everything up to and
                // including it is dropped.
                for (int i = 0; i < length; i++) {
                    char c = input.charAt(i);
                    if (c == '=') {
                        assignmentSymbolIndex = i;
                        strip = true;
                        break;
                    }
                    if (c == '{' || c == '[' || c == '\'' || c == '"') {
                        break;
                    }
                }
                if (assignmentSymbolIndex >= 0) {
                    input = input.substring(assignmentSymbolIndex + 1);
                }
                // Only one trailing semicolon is removed, and it is removed even when no
                // assignment was found.
                if (input.endsWith(";")) {
                    input = input.substring(0, input.length() - 1);
                    strip = true;
                }
                // The second trim is needed because stripping leaves the space after '=' or before
                // ';'. The input was already trimmed once on entry.
                if (strip) {
                    input = input.trim();
                }
            }
            return input;
        }

    }

    static final class NLXMLDataParser extends NLDataParser {

        /**
         * One shared, statically configured factory; a new DocumentBuilder is made for every
         * parse.
         */
        private static final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        static {
            // Comments are dropped, whitespace a grammar marks as ignorable is skipped, and CDATA
            // is merged into neighbouring text, so populate sees fewer, larger text nodes.
            documentBuilderFactory.setIgnoringComments(true);
            documentBuilderFactory.setIgnoringElementContentWhitespace(true);
            documentBuilderFactory.setCoalescing(true);
            // Keep external entities from being resolved where the parser supports it.
            try {
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
        }

        @Override
        public NLData parse(Object source) throws NLParseException {
            NLData data = null;
            if (source != null) {
                // Text that is blank after trimming makes parseXml return a null document, which
                // becomes UNDEFINED.
                if (source instanceof CharSequence) {
                    try {
                        Document document = parseXml(source.toString());
                        data = fromDocument(document);
                    } catch (SAXException | IOException e) {
                        throw new NLParseException(e);
                    }
                } else if (source instanceof Document) {
                    data = fromDocument((Document) source);
                } else if (source instanceof Element) {
                    data = fromElement((Element) source);
                } else {
                    throw new NLParseException("Unsupported data source.");
                }
            }
            return NLData.Assistant.orUndefined(data);
        }

        private NLData fromDocument(Document document) {
            NLData data = null;
            if (document != null) {
                Element element = document.getDocumentElement();
                data = fromElement(element);
            }
            return NLData.Assistant.orUndefined(data);
        }

        private NLData fromElement(Element element) {
            NLData data = null;
            if (element != null) {
                NLMutableDynamic dynamic = createDynamic();
                data = dynamic;
                populate(dynamic, element);
            }
            return NLData.Assistant.orUndefined(data);
        }

        private void populate(NLMutableDynamic dynamic, Element element) {
            // Attributes are stored first, as string primitives under their names; child elements
            // are then added under their tag names.
            NamedNodeMap nodeMap = element.getAttributes();
            if (nodeMap != null) {
                for (int i = 0, len = nodeMap.getLength(); i < len; i++) {
                    Node attributeNode = nodeMap.item(i);
                    if (attributeNode != null) {
                        String value = attributeNode.getNodeValue();
                        NLData data = createPrimitive(value);
                        dynamic.put(attributeNode.getNodeName(), data);
                    }
                }
            }
            NodeList nodeList = element.getChildNodes();
            if (nodeList != null) {
                for (int i = 0, len = nodeList.getLength(); i < len; i++) {
                    Node childNode = nodeList.item(i);
                    if (childNode instanceof Element) {
                        Element childElement = (Element) childNode;
                        String childName = childNode.getNodeName();
                        NLMutableDynamic childDynamic = createDynamic();
                        // Each child element becomes a nested dynamic, filled recursively before
                        // it is put. dynamic.put merges repeated tag names, so for
                        // <list><item/><item/></list> the second item is appended to the first
                        // item's items instead of replacing it.
                        populate(childDynamic, childElement);
                        dynamic.put(childName, childDynamic);
                    } else if (childNode instanceof Text) {
                        String nodeValue = childNode.getNodeValue();
                        if (nodeValue != null) {
                            nodeValue = nodeValue.trim();
                            if (nodeValue.length() != 0) {
                                // Each non-empty trimmed text node overwrites the value, so for
                                // <a>x<b/>y</a> the value ends up as y.
                                dynamic.setValue(nodeValue);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Turns the checked configuration error into an unchecked IllegalStateException, so
         * callers only handle SAX and IO failures.
         */
        private static DocumentBuilder newDocumentBuilder() {
            DocumentBuilder builder;
            try {
                builder = documentBuilderFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e);
            }
            return builder;
        }

        private static Document parseXml(String input) throws IOException, SAXException {
            // Blank input returns null instead of letting the builder fail on an empty document.
            if (input.trim().length() == 0) {
                return null;
            }
            Reader reader = null;
            try {
                reader = new StringReader(input.trim());
                return newDocumentBuilder().parse(new InputSource(reader));
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
