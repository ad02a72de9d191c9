/*
 * SAX handler that appends one ConfigItem for each item element to the list it was given, reading
 * the mode and name attributes; getResult returns that same list.
 */
package com.jalnorio.ims.item;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a web course's config.xml; each &lt;item&gt; gives one ConfigItem and the player uses the
 * first. Format (defined here):
 * <pre>
 * &lt;config&gt;
 *   &lt;item mode="normal" name="Course name on the platform"/&gt;
 * &lt;/config&gt;
 * </pre>
 */
public class ConfigSAXHandler extends DefaultHandler {
    private final List items;

    public ConfigSAXHandler(List items) {
        this.items = items;
    }

    public List getResult() {
        return items;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Namespace-aware parsers fill localName, while others can leave it empty and give only
        // qName, so either form is accepted.
        String tag = localName.length() > 0 ? localName : qName;
        if ("item".equals(tag)) {
            ConfigItem item = new ConfigItem();
            item.mode = attributes.getValue("mode");
            // A missing attribute leaves the field null, since Attributes.getValue returns null
            // for an absent name.
            item.name = attributes.getValue("name");
            items.add(item);
        }
    }
}
