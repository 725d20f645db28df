/*
 * Acts as a SAX handler for the login reply XML and copies the text of known elements into one
 * UserLoginRsp. For each element, startElement clears the text buffer and records the tag name,
 * characters appends text, and endElement maps the text to a field by tag name, ignoring case.
 * Elements whose text is blank set nothing. After the parse, the caller reads the result through
 * getLoginRsp.
 */
package com.pelvania.hq.paser;

import com.pelvania.hq.entity.UserLoginRsp;

import java.io.Serializable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 系统登录解析
 */
public class UserLoginPaser extends DefaultHandler implements Serializable {

	private static final long serialVersionUID = 8932674117543395496L;

	/**
	 * The buffer accumulates text because the parser may split one element's text over several
	 * characters calls.
	 */
	private StringBuffer value = new StringBuffer();

	private String currentTag;

	private String currentValue;

	/**
	 * Filled in place, so reusing one handler for a second parse writes into the same object
	 * unless a new one is set first.
	 */
	private UserLoginRsp loginRsp = new UserLoginRsp();

	public UserLoginRsp getLoginRsp() {
		return loginRsp;
	}

	public void setLoginRsp(UserLoginRsp loginRsp) {
		this.loginRsp = loginRsp;
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		value.delete(0, value.length());
		this.currentTag = qName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		value.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// currentTag is cleared after each end tag, so a parent's closing tag assigns nothing; in
		// <r><name>x</name></r>, the </r> finds it null.
		if (currentTag != null) {
			currentValue = value.toString();
			if (currentValue != null && !currentValue.trim().equals("")
					&& !currentValue.trim().equals("\n")) {

				if (currentTag.equalsIgnoreCase("name")) {
					loginRsp.setName(currentValue);
				} else if (currentTag.equalsIgnoreCase("lvl")) {
					// Numeric tags need decimal text; Integer.valueOf throws NumberFormatException
					// otherwise, and that exception is not a SAXException.
					loginRsp.setLvl(Integer.valueOf(currentValue));
				} else if (currentTag.equalsIgnoreCase("online")) {
					loginRsp.setOnline(currentValue);
				} else if (currentTag.equalsIgnoreCase("id")) {
					loginRsp.setId(currentValue);
				} else if (currentTag.equalsIgnoreCase("result")) {
					loginRsp.setResult(Integer.valueOf(currentValue));
				} else if (currentTag.equalsIgnoreCase("mobile")) {
					loginRsp.setMobile(Integer.valueOf(currentValue));
				} else if (currentTag.equalsIgnoreCase("usertype")) {
					loginRsp.setUsertype(Integer.valueOf(currentValue));
				} else if (currentTag.equalsIgnoreCase("info")) {
					loginRsp.setInfo(currentValue);
				} else if (currentTag.equalsIgnoreCase("reason")) {
					loginRsp.setReason(currentValue);
				} else if (currentTag.equalsIgnoreCase("check_unique")) {
					loginRsp.setUnique(Integer.valueOf(currentValue));
				}
			}
		}
		currentTag = null;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
