/*
 * Numbers each item element that has a dir attribute, in document order, into the caller's map.
 * The counter starts at 0 whatever the map already holds.
 */
package com.jalnorio.ims.item;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads navigate/navigate.xml, the order of a course's chapter directories, into a map from
 * directory name to its position (0, 1, ...). Format (defined here):
 * <pre>
 * &lt;navigate&gt;
 *   &lt;item dir="ch1"/&gt;
 *   &lt;item dir="ch2"/&gt;
 * &lt;/navigate&gt;
 * </pre>
 */
public class NaviSAXHandler extends DefaultHandler {
    private final HashMap map;
    private int index = 0;

    public NaviSAXHandler(HashMap map) {
        this.map = map;
    }

    public HashMap getResult() {
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.length() > 0 ? localName : qName;
        String dir = attributes.getValue("dir");
        // A repeated dir keeps its first position and uses up no number: ch1, ch2, ch1, ch3 gives
        // ch3 the value 2.
        if ("item".equals(tag) && dir != null && !map.containsKey(dir)) {
            map.put(dir, Integer.valueOf(index++));
        }
    }
}
