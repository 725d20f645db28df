/*
 * Serializable message record filled by setters. MessageAdapter shows its title and time and
 * checks state to decide the new-message mark.
 */
package com.pelvania.hq.entity;

import java.io.Serializable;

/**
 * One stored push message. State 0 marks a new (unread) message.
 */
public class MessageData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	/**
	 * Only 0 gets the adapter's new-message mark; any other value is shown without it, and an
	 * unset state reads 0.
	 */
	private int state;
	private String title;
	private String content;
	private String time;
	private String bz;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

}
