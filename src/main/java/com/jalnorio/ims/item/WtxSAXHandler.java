/*
 * Uses the shared media.xml parsing and, through the newItem hook, only rewrites each item's
 * image, so that field holds a sco key instead of a file name.
 */
package com.jalnorio.ims.item;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads the media.xml of a recorded (.wtx) lecture; same format as PPTSAXHandler. The image of an
 * entry names the sco it belongs to: the handler stores it as "&lt;chapter dir&gt;_&lt;image without
 * .jpg&gt;", which must equal the sco's identifier in imsmanifest.xml (image="3.jpg" in directory
 * "ch1" belongs to the sco with identifier "ch1_3").
 */
public class WtxSAXHandler extends PPTSAXHandler {
    private final String dirName;

    public WtxSAXHandler(List items, String dirName) {
        super(items);
        this.dirName = dirName;
    }

    @Override
    protected ListItem newItem(Attributes attributes) {
        ListItem item = super.newItem(attributes);
        if (item.image != null) {
            String name = item.image;
            // The match is case-sensitive: "3.JPG" or "3.png" keep their ending, giving
            // "ch1_3.JPG".
            if (name.endsWith(".jpg")) {
                name = name.substring(0, name.length() - 4);
            }
            item.image = dirName + "_" + name;
        }
        return item;
    }
}
