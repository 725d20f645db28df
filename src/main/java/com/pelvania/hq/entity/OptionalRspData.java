/*
 * A response wrapper that adds a list of OptionalData entries to BaseHttpRspData.
 */
package com.pelvania.hq.entity;

import java.util.List;

public class OptionalRspData extends BaseHttpRspData {

	private List<OptionalData> datas;

	public List<OptionalData> getDatas() {
		return datas;
	}

	public void setDatas(List<OptionalData> datas) {
		this.datas = datas;
	}

}
