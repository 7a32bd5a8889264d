/*
 * Parses XML text with the platform DOM builder and reads it through the Reader interface, one
 * XmlReader per element. A key is matched first against an element's attributes and then against
 * the names of its direct child elements. Text nodes, comments and deeper descendants never match
 * a key. Lists and maps are built fresh from the children on each call.
 */
package com.garlavo.common.parser.reader.impl;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * {@link Reader} over an XML element: a key names an attribute or child elements of that name.
 */
public class XmlReader implements Reader {

    private final Element element;

    private XmlReader(Element element) {
        this.element = element;
    }

    /**
     * @throws ParserException if {@code data} is not well-formed XML.
     */
    public static Reader parse(String data) throws ParserException {
        try {
            return new XmlReader(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(data))).getDocumentElement());
        } catch (Exception e) {
            throw new ParserException("The data is not valid XML: " + data, e);
        }
    }

    private List<Element> elements(String key) {
        List<Element> list = new ArrayList<Element>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            // A null key matches every child element, which mapChildren relies on.
            if (node instanceof Element && (key == null || key.equals(node.getNodeName()))) {
                list.add((Element) node);
            }
        }
        return list;
    }

    @Override
    public String getText(String key) {
        if (key == null) {
            return element.getTextContent();
        }
        // An attribute wins over a child element with the same name.
        if (element.hasAttribute(key)) {
            return element.getAttribute(key);
        }
        Reader child = child(key);
        return child == null ? null : child.getText(null);
    }

    @Override
    public Reader child(String key) {
        if (key == null) {
            return this;
        }
        List<Element> list = elements(key);
        // When several child elements share this name, only the first is returned.
        return list.isEmpty() ? null : new XmlReader(list.get(0));
    }

    @Override
    public List<Reader> listChildren(String key) {
        // Unlike JsonReader, a missing key gives an empty list, never null.
        List<Reader> list = new ArrayList<Reader>();
        for (Element e : elements(key)) {
            list.add(new XmlReader(e));
        }
        return list;
    }

    @Override
    public Map<String, Reader> mapChildren(String key) {
        // The cast holds because child returns only this or a new XmlReader. Children with the
        // same name overwrite one another, so <a><b/><b/></a> maps b to the last one.
        XmlReader parent = (XmlReader) child(key);
        if (parent == null) {
            return null;
        }
        Map<String, Reader> map = new LinkedHashMap<String, Reader>();
        for (Element e : parent.elements(null)) {
            map.put(e.getNodeName(), new XmlReader(e));
        }
        return map;
    }
}
