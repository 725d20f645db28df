package com.pelvania.hq.entity;

import java.util.List;

/**
 * Article detail response: the HTML content (for a PDF column, the file URL) and its image URLs.
 */
public class ExpertDetailData extends BaseHttpRspData {

	/**
	 * Either HTML or, for a PDF column, a file URL. The caller must know which applies.
	 */
	private String content;
	private List<String> imgUrl;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgUrl(List<String> imgUrl) {
		this.imgUrl = imgUrl;
	}

}
