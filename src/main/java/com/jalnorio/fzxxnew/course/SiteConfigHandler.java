/*
 * SAX handler that fills a caller-supplied map from site code to SiteCourseFlags. A site start tag
 * opens a fresh flags object, flag elements inside it set its fields, and the site end tag stores
 * it, so a repeated code replaces the earlier entry.
 */
package com.jalnorio.fzxxnew.course;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SiteConfigHandler extends DefaultHandler {
	private HashMap sites;
	private String siteCode;
	private SiteCourseFlags currentSite = null;
	public SiteConfigHandler(HashMap sites) {
		super();
		this.sites = sites;
	}
	public String defaultName() {
		return "";
	}
	
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void endElement(String uri, String localName, String qName)
			 {
		if(localName.equals("site")) {
			sites.put(siteCode, currentSite);
		}
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	/**
	 * Dispatches on localName, which SAX fills in only for namespace-aware parsers. Every value
	 * comes from the element's first attribute, and flag elements must follow a site start tag
	 * because they write into currentSite.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes)  {
		if(localName.equals("site")) {
			siteCode = attributes.getValue(0);
			currentSite = new SiteCourseFlags();
		}
		else if(localName.equals("kcdy")) {
			// parseBoolean gives true only for the text true in any letter case; anything else,
			// including a missing attribute, gives false.
			currentSite.courseCatalog =  Boolean.parseBoolean(attributes.getValue(0));
		}
		else if(localName.equals("kclt")) {
			currentSite.courseForum =  Boolean.parseBoolean(attributes.getValue(0));
		}
		else if(localName.equals("kcpj")) {
			currentSite.courseEvaluation =  Boolean.parseBoolean(attributes.getValue(0));
		}
		else if(localName.equals("kczy")) {
			currentSite.courseResources =  Boolean.parseBoolean(attributes.getValue(0));
		}
	}
	
}
