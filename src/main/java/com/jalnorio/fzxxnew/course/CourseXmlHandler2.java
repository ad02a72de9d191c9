/*
 * SAX handler that turns a course description into entries in the caller's courses list. Each
 * coursewatpath element at level 1 adds a map holding speed 0.0 and a new CourseInfo, and the
 * element's text then sets that course's torrentUrl, courseName and torKey from the root course.
 * The elements type, blockpassk, completedrule, easypasstime and totalpassk are tracked only at
 * level 3, where their text sets fields on node. startElement sets the in* flags, endElement
 * clears them, and characters uses them to decide where text goes.
 */
package com.jalnorio.fzxxnew.course;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CourseXmlHandler2 extends DefaultHandler {
	private boolean inWatPath = false;
	private boolean inType = false;
	private boolean inBlockPass = false;
	private boolean inCompletedRule = false;
	private boolean inEasyPass = false;
	private boolean inTotalPass = false;
	/**
	 * Set once a type element reads "multi" and never cleared, so it decides which pass rule is
	 * read for the rest of the document.
	 */
	private boolean isMultiType = false;

	CourseInfo currentCourse = null;
	CourseInfo rootCourse;
	ArrayList courses;
	ArrayList resources;
	WatResource resource;

	CommentDraft node;

	int level;

	public CourseXmlHandler2(ArrayList courses, CourseInfo rootCourse) {
		this.courses = courses;
		this.rootCourse = rootCourse;
		level = 1;
	}

	public String getDefaultText() {
		return "";
	}

	public void characters(char[] ch, int start, int length) {
		if (inWatPath) {
			String result = new String(ch, start, length);
			// Text goes to the most recent entry in courses, the one startElement has just added.
			if (level == 1) {
				LinkedHashMap infos = (LinkedHashMap) courses.get(courses
						.size() - 1);
				CourseInfo course = (CourseInfo) infos.get("course");

				// Replaces the root course's torKey inside its torrentUrl with the element text.
				// For example, root torKey "a.wat" and text "dir/b.wat" give a URL containing
				// "dir/b.wat", courseName "b" and torKey "b.wat".
				course.torrentUrl = rootCourse.torrentUrl.replace(
						rootCourse.torKey, result);
				course.courseName = result.substring(
						result.indexOf("/") + 1, result.indexOf(".wat"));
				course.torKey = result.substring(result.indexOf("/") + 1);
			} else {
				WatResource res = (WatResource) resources.get(resources.size() - 1);
				result = result.substring(result.indexOf("/") + 1,
						result.indexOf(".wat"));
				res.setUrl(result);
			}

		} else if (inType) {
			String type = new String(ch, start, length);
			if (type.equals("multi"))
				isMultiType = true;
			node.setAuthor(new String(ch, start, length));
		} else if (inBlockPass && isMultiType) {
			node.setRate(Float.parseFloat(new String(ch, start, length)));
		} else if (inCompletedRule) {
			node.setContent(new String(ch, start, length));
		} else if (inEasyPass && !isMultiType
				&& node.getContent().equals("block")) {
			node.setRate(Float.parseFloat(new String(ch, start, length)));
		} else if (inTotalPass && !isMultiType
				&& node.getContent().equals("duration"))
			node.setRate(Float.parseFloat(new String(ch, start, length)));
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

	}

	/**
	 * Only coursewatpath ends at any level; the other flags are cleared only at level 3, matching
	 * startElement.
	 */
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("coursewatpath"))
			inWatPath = false;
		else if (localName.equals("type") && level == 3)
			inType = false;
		else if (localName.equals("blockpassk") && level == 3)
			inBlockPass = false;
		else if (localName.equals("completedrule") && level == 3)
			inCompletedRule = false;
		else if (localName.equals("easypasstime") && level == 3)
			inEasyPass = false;
		else if (localName.equals("totalpassk") && level == 3)
			inTotalPass = false;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equals("coursewatpath")) {
			inWatPath = true;
			if (level == 1) {
				currentCourse = new CourseInfo();
				try {
					// Prefers attribute 1 as the title and falls back to attribute 0 when that
					// is missing.
					currentCourse.title = attributes.getValue(1);
					if (currentCourse.title == null)
						currentCourse.title = attributes.getValue(0);
				} catch (Exception e) {
					currentCourse.title = attributes.getValue(0);
				}

				// Chapters take the root course's name as both name and courseCode and start
				// disabled.
				currentCourse.name = currentCourse.courseCode = rootCourse.name;
				currentCourse.enabled = false;
				// Each course entry is a map so a speed value can sit beside the course; speed
				// starts at 0.0f.
				LinkedHashMap t = new LinkedHashMap();
				t.put("speed", 0.0f);
				t.put("course", currentCourse);
				courses.add(t);
			} else {
				// Below level 1 the element becomes a WatResource with its title from attribute 1
				// and alias from attribute 0. If reading attribute 1 throws, only the title is
				// set, from attribute 0.
				resource = new WatResource();
				try {
					resource.setTitle(attributes.getValue(1));
					resource.setAlias(attributes.getValue(0));
				} catch (Exception e) {
					resource.setTitle(attributes.getValue(0));
				}
				resources.add(resource);
			}
		} else if (localName.equals("type") && level == 3)
			inType = true;
		else if (localName.equals("blockpassk") && level == 3)
			inBlockPass = true;
		else if (localName.equals("completedrule") && level == 3)
			inCompletedRule = true;
		else if (localName.equals("easypasstime") && level == 3)
			inEasyPass = true;
		else if (localName.equals("totalpassk") && level == 3)
			inTotalPass = true;
	}
}
