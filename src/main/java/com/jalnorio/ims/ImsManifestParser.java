/*
 * A SAX handler that builds a course tree from an IMS manifest. Each item element becomes an
 * ImsItem added to the tree builder at its nesting depth, and its title is gathered from character
 * data. Resource elements are collected by identifier. When the document ends, each tree item
 * whose identifierref matches a resource takes that resource's sco flag and href. The deepest
 * depth seen is then appended to the caller's list, so that list is complete only after parsing
 * ends.
 */
package com.jalnorio.ims;

import com.jalnorio.ims.item.ImsItem;
import com.jalnorio.tree.treeview.TreeBuilder;
import com.jalnorio.tree.treeview.TreeStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImsManifestParser extends DefaultHandler{
   private boolean inItem = false;
   private boolean inTitle = false;

   private ArrayList items;
   private ImsItem currentItem;

   private TreeBuilder treeBuilder;
   /**
    * Maps a resource identifier to a holder item that carries only sco and href.
    */
   private HashMap resources = new HashMap();

   private TreeStateManager stateManager;
   
   /**
    * Deepest depth seen so far. A manifest with only top-level items leaves it at 0.
    */
   private int maxIndex = 0;
   /**
    * Depth of the open item, -1 outside any item. It is raised before each add, so a top-level
    * item gets depth 0, and lowered when the item closes.
    */
   private int currentIndex = -1;

   public ImsManifestParser(TreeStateManager stateManager,ArrayList items) {
      super();

      this.stateManager = stateManager;
      this.treeBuilder = new TreeBuilder(stateManager);
      this.items = items;
   }

   /**
    * Walks the tree depth-first from the given parent, where null means the top level. Children
    * with no matching resource keep their own sco and href.
    */
   private void linkResources (ImsItem item)
   {
      List children = stateManager.getChildren(item);
      for (int i = 0, size = children.size(); i < size; i++) {
        ImsItem child = (ImsItem) children.get(i);
        ImsItem linkedResource = (ImsItem) resources.get(child.rid);
        if (linkedResource != null) {
           child.sco = linkedResource.sco;
           child.href = linkedResource.href;
        }
        if (!stateManager.getChildren(child).isEmpty()) {
           linkResources(child);
        }
      }
   }
   
   public String getBlankValue() {
      return "";
   }

   public void characters(char[] ch,
                          int start,
                          int length)
   {
      // Only text inside both an item and a title is kept; each call appends to the current title.
      String chars = new String(ch, start, length);

      if (inItem)
         if (inTitle)
            currentItem.title = currentItem.title + chars;
   }

   /**
    *  根据web资源链接至清单中的item项上
    */
   public void endDocument() throws SAXException {
       super.endDocument();
       linkResources(null);
       // Adds maxIndex as an Integer to the caller's list. For example, items nested three levels
       // deep give 2.
       items.add(maxIndex);// 最大树深度
       // The map is needed only for linking, so it is emptied once linking is done.
       resources.clear();
   }

   public void endElement(String uri, String localName, String name

) {

       if (localName.equals("item")) {

          inItem = false;
          // Pairs with the increment in startElement, so the next sibling gets the same depth as
          // the item that just closed.
          currentIndex--;

       } else if (localName.equals("title")) {

          inTitle = false;

       }

   }
   
   public void startDocument() throws SAXException {
       super.startDocument();
   }

   public void startElement(String uri,
                            String localName,
                            String name,
                            Attributes attributes) {

       if (localName.equals("item")) {

          currentItem = new ImsItem();
          currentItem.rid = attributes.getValue("identifierref"); 
          currentItem.sid = attributes.getValue("identifier");
          String isVisible = attributes.getValue("isvisible");
          // A missing isvisible means visible; otherwise an item is visible only when it is marked
          // true.
          boolean visible = isVisible == null || Boolean.parseBoolean(isVisible);
          currentItem.visible = visible;
          inItem = true;
          treeBuilder.sequentiallyAddNextNode(currentItem, ++currentIndex);
          
          if (currentIndex > maxIndex) {
             maxIndex = currentIndex;
          }
       } else if (localName.equals("title")) {
          // A title outside any item sets inTitle but collects no text, because characters also
          // requires inItem.
          inTitle = true;
          if (inItem)
             currentItem.title = "";
       } else if (localName.equals("resource")) {
       	  String rid = attributes.getValue("identifier");
       	  // The first resource with a given identifier wins, and later duplicates are ignored.
       	  if(!resources.containsKey(rid)){
       		  ImsItem item=new ImsItem();
           	  //resource为sco的话
           	  if("sco".equals(attributes.getValue("adlcp:scormtype"))){
           		  item.sco=true;
           	  }
           	  item.href=attributes.getValue("href");
       	  	  resources.put(rid, item);
       	  }
       }
   }
}
