package com.pelvania.hq.entity;

/**
 * One home-page banner: the image to show and the link it opens.
 */
public class Advertise {

	/**
	 * Plain bean: both fields stay null until their setters are called.
	 */
	private String imgUrl;
	private String url;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
