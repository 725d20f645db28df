/*
 * Adds two fields to the state code and message of BaseHttpRspData. Both stay null until their
 * setters run, and the list is stored as given.
 */
package com.pelvania.hq.entity;

import java.util.List;

/**
 * Home-page response: the banners and the user's avatar URL.
 */
public class AdvertiseData extends BaseHttpRspData {

	private List<Advertise> advertises;
	private String userHeadUrl;

	public List<Advertise> getAdvertises() {
		return advertises;
	}

	public void setAdvertises(List<Advertise> advertises) {
		this.advertises = advertises;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

}
