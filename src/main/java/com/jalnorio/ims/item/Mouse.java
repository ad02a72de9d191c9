/*
 * loadMouse first stops any replay in progress. It then fetches the track text, parses it with
 * SAX, and queues the events at or after the current point of the slide. Finally it schedules the
 * first queued event as a delayed message. The queue is shared with the player, which takes the
 * later events from it, so every access here locks on the list.
 */
package com.jalnorio.ims.item;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnorio.ims.PageFetcher;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads the mouse track of a slide into the player's queue and starts its replay: the first event
 * goes to the handler as message 40 (obj = MouseItem) at its time; the player hands on the rest.
 *
 * Track file &lt;index&gt;.xml beside the slides (format defined here):
 * <pre>
 * &lt;mouse&gt;
 *   &lt;item type="0" time="1200" x="0.25" y="0.40"/&gt;   type 0 = move, 1 = draw; time in ms from
 *   &lt;item type="1" time="1300" x="0.27" y="0.41"/&gt;   the slide start; x, y = share of width/height
 * &lt;/mouse&gt;
 * </pre>
 */
public class Mouse {
    private final List queue;
    private final Handler handler;

    public Mouse(List queue, Handler handler) {
        this.queue = queue;
        this.handler = handler;
    }

    /**
     * @param url       track file
     * @param startTime start of the slide in the video, in seconds
     * @param position  current video position in milliseconds; events before it are skipped
     */
    public void loadMouse(String url, long startTime, long position) {
        // Drops a pending first event of an earlier load; together with the clear below, nothing
        // of an older track is replayed.
        handler.removeMessages(40);
        synchronized (queue) {
            queue.clear();
        }
        String text = PageFetcher.fetchTextOrEmpty(url);
        // A failed or empty fetch leaves the queue empty and schedules nothing.
        if (text.length() == 0) {
            return;
        }
        // How far into the slide playback already is, in ms: a slide starting at 12 s with
        // position 15000 gives 3000. A position before the slide start gives 0, so the whole track
        // is kept.
        final long offset = Math.max(0, position - startTime * 1000L);
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setContentHandler(new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName,
                        Attributes attributes) {
                    String tag = localName.length() > 0 ? localName : qName;
                    if (!"item".equals(tag)) {
                        return;
                    }
                    MouseItem item = new MouseItem();
                    item.type = SaxValues.toInt(attributes.getValue("type"), 0);
                    item.time = SaxValues.toLong(attributes.getValue("time"), 0);
                    item.x = (float) SaxValues.toDouble(attributes.getValue("x"), 0);
                    item.y = (float) SaxValues.toDouble(attributes.getValue("y"), 0);
                    if (item.time >= offset) {
                        synchronized (queue) {
                            queue.add(item);
                        }
                    }
                }
            });
            reader.parse(new InputSource(new ByteArrayInputStream(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            // A parse error is only logged; events queued before it are still replayed.
            Log.e("Mouse", "track " + url + ": " + e);
        }
        MouseItem first;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            first = (MouseItem) queue.remove(0);
        }
        Message msg = handler.obtainMessage(40, first);
        // Delayed by the event's distance from the current point: an event at 3500 ms with offset
        // 3000 fires after 500 ms.
        handler.sendMessageDelayed(msg, first.time - offset);
    }
}
