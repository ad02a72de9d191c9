/*
 * SAX handler that reads course XML in one of two modes chosen by the constructor. In mode 1, each
 * coursewatpath element appends to the shared course list a map holding a new CourseInfo derived
 * from the parent course, and the element's text fills that entry's path fields. In mode 3, the
 * type, completedrule, blockpassk, easypasstime and totalpassk elements raise flags in
 * startElement, characters pushes their text into the ResourceEntry callback, and endElement
 * clears the flags. Parsing must follow document order, because later elements read state left by
 * earlier ones.
 */
package com.jalnorio.fzxxnew.course;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.jalnorio.ims.ResourceEntry;

public class CourseXmlHandler extends DefaultHandler {

	ResourceEntry callback = null;
	/**
	 * Set to 1 by the course-list constructor and 3 by the ResourceEntry constructor; only
	 * coursewatpath is honoured in both modes, and every other tag is read only in mode 3.
	 */
	int parseMode;
	ArrayList courseList = null;
	CourseInfo parentCourse = null;

	private boolean inCoursePath = false;
	private boolean inType = false;
	private boolean inBlockPass = false;
	private boolean inCompletedRule = false;
	private boolean inEasyPass = false;
	private boolean inTotalPass = false;
	/**
	 * Set once a type of "multi" is seen and never cleared, so it decides which of the later pass
	 * elements supplies the progress.
	 */
	private boolean isMultiMode = false;

	CourseInfo currentCourse = null;
	ArrayList itemList;
	WatResource currentItem;

	// parseMode:
	// 1:parse course list
	// 3:parse wat properties
	public CourseXmlHandler(ResourceEntry source) {
		callback = source;
		parseMode = 3;
	}

	public CourseXmlHandler(ArrayList list, CourseInfo course) {
		courseList = list;
		parentCourse = course;
		parseMode = 1;
	}

	public String getDescription() {
		return "";
	}

	public void characters(char[] ch, int start, int length) {

		if (inCoursePath) {
			String watFile = new String(ch, start, length);
			if (parseMode == 1) {
				// Always edits the entry that startElement added last, so the text belongs to the
				// coursewatpath element just opened.
				LinkedHashMap item = (LinkedHashMap) courseList.get(courseList.size() - 1);
				CourseInfo course = (CourseInfo) item.get("course");
				// For the text "abc/lesson1.wat", the parent's torKey inside its torrentUrl is
				// replaced by "abc/lesson1.wat", courseName becomes "lesson1" and torKey becomes
				// "lesson1.wat".
				course.torrentUrl = parentCourse.torrentUrl.replace(parentCourse.torKey, watFile);
				course.courseName = watFile.substring(watFile.indexOf("/") + 1, watFile.indexOf(".wat"));
				course.torKey = watFile.substring(watFile.indexOf("/") + 1);
			} else {
				WatResource resource = (WatResource) itemList.get(itemList.size() - 1);
				resource.setUrl(watFile.substring(watFile.indexOf("/") + 1, watFile.indexOf(".wat")));
			}
		} else if (inType) {
			String type = new String(ch, start, length);
			if (type.equals("multi"))
				isMultiMode = true;

			callback.setTitle(new String(ch, start, length));
		} else if (inBlockPass && isMultiMode) {
			String progress = new String(ch, start, length);
			callback.setProgress(Float.parseFloat(progress));
		} else if (inCompletedRule) {
			callback.setUrl(new String(ch, start, length));
		} else if (inEasyPass && !isMultiMode && callback.getUrl().equals("block")) {
			String progress = new String(ch, start, length);
			callback.setProgress(Float.parseFloat(progress));
		} else if (inTotalPass && !isMultiMode) {
			if (callback.getUrl().equals("duration")) {
				String progress = new String(ch, start, length);
				callback.setProgress(Float.parseFloat(progress));
			}
		}

	}

	public void endDocument() throws SAXException {

		super.endDocument();
	}

	public void endElement(String uri, String localName, String name) {
		// coursewatpath closes in both modes, while the other flags are reset only in mode 3,
		// mirroring startElement.
		if (localName.equals("coursewatpath")) {
			inCoursePath = false;
		} else if (localName.equals("type") && parseMode == 3) {
			inType = false;
		} else if (localName.equals("blockpassk") && parseMode == 3) {
			inBlockPass = false;
		} else if (localName.equals("completedrule") && parseMode == 3) {
			inCompletedRule = false;
		} else if (localName.equals("easypasstime") && parseMode == 3) {
			inEasyPass = false;
		} else if (localName.equals("totalpassk") && parseMode == 3) {
			inTotalPass = false;
		}
	}

	public void startDocument() throws SAXException {

		super.startDocument();
	}

	public void startElement(String uri, String localName, String name, Attributes attributes) {
		if (localName.equals("coursewatpath")) {
			inCoursePath = true;
			if (parseMode == 1) {
				currentCourse = new CourseInfo();
				try {
					// Title comes from the second attribute, falling back to the first if that
					// attribute is missing.
					currentCourse.title = attributes.getLength() > 1 ? attributes.getValue(1) : attributes.getValue(0);
				} catch (Exception e) {
					currentCourse.title = attributes.getValue(0);
				}
				// The name and courseCode are copied from the parent, the entry starts disabled,
				// and its map records a speed of 0f next to the course.
				currentCourse.name = currentCourse.courseCode = parentCourse.name;
				currentCourse.enabled = false;
				LinkedHashMap map = new LinkedHashMap();
				map.put("speed", 0f);
				map.put("course", currentCourse);
				courseList.add(map);
			} else {
				currentItem = new WatResource();
				try {
					// Attribute 1 becomes the title and attribute 0 the alias; if reading them
					// throws, attribute 0 becomes the title instead.
					currentItem.setTitle(attributes.getValue(1));
					currentItem.setAlias(attributes.getValue(0));
				} catch (Exception e) {
					currentItem.setTitle(attributes.getValue(0));
				}
				itemList.add(currentItem);
			}
		} else if (localName.equals("type") && parseMode == 3) {
			inType = true;
		} else if (localName.equals("blockpassk") && parseMode == 3) {
			inBlockPass = true;
		} else if (localName.equals("completedrule") && parseMode == 3) {
			inCompletedRule = true;
		} else if (localName.equals("easypasstime") && parseMode == 3) {
			inEasyPass = true;
		} else if (localName.equals("totalpassk") && parseMode == 3) {
			inTotalPass = true;
		}
	}
}
