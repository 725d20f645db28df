package com.pelvania.hq.entity;

/**
 * One hot-theme item of SecuritiesDetailInfo: numbered title and HTML content.
 */
public class DocResult {

	private int id;
	private String title;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This is HTML markup, not plain text, so it needs an HTML renderer to show.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
