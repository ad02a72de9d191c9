/*
 * Builds one ListItem per item element. startElement creates it from the attributes through
 * newItem and opens a text buffer. characters collects text while an item is open. endElement uses
 * that text as the title when the attribute gave none, then appends the item to the caller's list.
 * newItem is the hook subclasses override to adjust an item before it is stored.
 */
package com.jalnorio.ims.item;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a chapter's media.xml into ListItems, one per &lt;item&gt; element in document order.
 *
 * media.xml (format defined here; the stylesheet line the players strip may stay in the file):
 * <pre>
 * &lt;media&gt;
 *   &lt;item time="0"  level="1" title="Chapter 1" /&gt;                       a heading without picture
 *   &lt;item time="12" level="2" title="Page 1" file="1.htm" image="1.jpg" index="1" /&gt;
 *   &lt;item time="95" level="2" title="Quiz" file="quiz1.htm" quiz="q1" passed="false" /&gt;
 *   &lt;item time="99" level="2" title="Hidden" file="2.htm" image="2.jpg" hide="true" /&gt;
 * &lt;/media&gt;
 * </pre>
 * time: start in the video in seconds (a number or H:MM:SS; missing = -1); level: outline level;
 * media.xml lies in the chapter directory (&lt;course&gt;/&lt;chapter&gt;/media.xml, beside video.mp4
 * and pic/). file: slide page (.htm/.html, or .swf played as the .mp4 of the same name) relative to
 * the directory of the sco's launch page (&lt;course&gt;/&lt;chapter&gt;/&lt;sco&gt;/); image: picture in
 * the chapter's pic/ directory, named after the item's sco in imsmanifest.xml (e.g. sco identifier
 * "ch1_3" or "…/3.htm" for image "3.jpg"); index: page number, whose mouse track is &lt;index&gt;.xml
 * beside the slide pages (default: position in the file, from 1); quiz: quiz id, makes the entry a
 * quiz page; passed / hide: true or false. The title may also be given as the element's text. A
 * chapter played as plain video (no slides) has no file attributes, so media.xml names no .htm/.swf.
 */
public class PPTSAXHandler extends DefaultHandler {
    protected final List items;
    private ListItem current;
    private StringBuilder text;

    public PPTSAXHandler(List items) {
        this.items = items;
    }

    /** Called after parsing; the items are in the list given to the constructor. */
    public List getResult() {
        return items;
    }

    protected ListItem newItem(Attributes attributes) {
        ListItem item = new ListItem();
        String title = attributes.getValue("title");
        item.title = title == null ? "" : title;
        item.time = parseTime(attributes.getValue("time"));
        item.level = SaxValues.toInt(attributes.getValue("level"), 0);
        item.file = attributes.getValue("file");
        String image = attributes.getValue("image");
        // A blank image counts as none, so callers only need to test for null.
        item.image = (image == null || image.trim().length() == 0) ? null : image.trim();
        // The default counts the items already in the list, so with an empty list the third item
        // gets 3.
        item.index = SaxValues.toInt(attributes.getValue("index"), items.size() + 1);
        item.quiz = attributes.getValue("quiz");
        // A quiz attribute of only spaces does not make a quiz entry.
        item.bquiz = item.quiz != null && item.quiz.trim().length() > 0;
        item.passed = SaxValues.toBoolean(attributes.getValue("passed"));
        item.hide = SaxValues.toBoolean(attributes.getValue("hide"));
        return item;
    }

    /**
     * Each colon-separated part multiplies the running sum by 60 before it is added: "1:02:03"
     * gives 3723, "1:30" gives 90, "95" gives 95. A part that is not a number counts as 0.
     */
    static long parseTime(String value) {
        if (value == null || value.trim().length() == 0) {
            return -1L;
        }
        String[] parts = value.trim().split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + SaxValues.toDouble(part, 0);
        }
        // Fractions are cut off: "12.9" gives 12.
        return (long) seconds;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.length() > 0 ? localName : qName;
        if ("item".equals(tag)) {
            current = newItem(attributes);
            // A fresh buffer per item keeps the text of one item out of the next.
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside an item, such as whitespace between elements, is dropped.
        if (current != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.length() > 0 ? localName : qName;
        if ("item".equals(tag) && current != null) {
            // An empty title attribute also falls back to the element text.
            if (current.title.length() == 0) {
                current.title = text.toString().trim();
            }
            items.add(current);
            current = null;
        }
    }
}
