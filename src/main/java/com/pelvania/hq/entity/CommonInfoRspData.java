/*
 * A response object that adds a list of CommonInfo items to the fields it inherits from
 * BaseHttpRspData.
 */
package com.pelvania.hq.entity;

import java.util.List;

public class CommonInfoRspData extends BaseHttpRspData{

	private List<CommonInfo> commonInfos;

	public List<CommonInfo> getCommonInfos() {
		return commonInfos;
	}

	public void setCommonInfos(List<CommonInfo> commonInfos) {
		this.commonInfos = commonInfos;
	}
	
}
