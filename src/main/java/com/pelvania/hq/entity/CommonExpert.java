package com.pelvania.hq.entity;

import java.io.Serializable;

/**
 * One article of a column list; passed to the detail screens as the "expert" extra.
 */
public class CommonExpert implements Serializable {

	/**
	 * The version is fixed so that instances passed as the "expert" extra deserialize while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String time;
	private String content;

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

	public void setContent(String content) {
		this.content = content;
	}

}
