/*
 * Serializable holder filled through setters; CommonInfoAdapter reads its title, time and intro
 * paragraphs. Strings left unset stay null, and id stays 0.
 */
package com.pelvania.hq.entity;

import java.io.Serializable;

/**
 * One market-info item: position advice, short and mid term view and up to two intro paragraphs.
 */
public class CommonInfo implements Serializable {

	/**
	 * A fixed version id lets serialized instances still read back after compatible edits to the
	 * class. Changing it stops older serialized data from reading.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String time;
	private String cangwei;
	private String shortSLG;
	private String midSLG;
	private String intro1;
	/**
	 * A null value makes CommonInfoAdapter hide the second paragraph view, while an empty string
	 * keeps it shown.
	 */
	private String intro2;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCangwei() {
		return cangwei;
	}

	public void setCangwei(String cangwei) {
		this.cangwei = cangwei;
	}

	public String getShortSLG() {
		return shortSLG;
	}

	public void setShortSLG(String shortSLG) {
		this.shortSLG = shortSLG;
	}

	public String getMidSLG() {
		return midSLG;
	}

	public void setMidSLG(String midSLG) {
		this.midSLG = midSLG;
	}

	public String getIntro1() {
		return intro1;
	}

	public void setIntro1(String intro1) {
		this.intro1 = intro1;
	}

	public String getIntro2() {
		return intro2;
	}

	public void setIntro2(String intro2) {
		this.intro2 = intro2;
	}

}
