/*
 * A response holder that carries a list of CommonExpert entries on top of BaseHttpRspData.
 */
package com.pelvania.hq.entity;

import java.util.List;

public class ExpertData extends BaseHttpRspData {

	private List<CommonExpert> experts;

	public List<CommonExpert> getExperts() {
		return experts;
	}

	public void setExperts(List<CommonExpert> experts) {
		this.experts = experts;
	}

}
