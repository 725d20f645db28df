/*
 * A response holder that extends BaseHttpRspData with three text fields and a list of DocResult
 * entries, each exposed through a plain getter and setter.
 */
package com.pelvania.hq.entity;

import java.util.List;

public class SecuritiesDetailInfo extends BaseHttpRspData {


    private String privateTalk;
    private String fundTrend;
    /**
     * Null until it is set. The getter returns the stored list itself, so callers that change it
     * change this object.
     */
    private List<DocResult> hotThemeList;
    private String selectInfo;

    public String getPrivateTalk() {
        return privateTalk;
    }

    public void setPrivateTalk(String privateTalk) {
        this.privateTalk = privateTalk;
    }

    public String getFundTrend() {
        return fundTrend;
    }

    public void setFundTrend(String fundTrend) {
        this.fundTrend = fundTrend;
    }

    public List<DocResult> getHotThemeList() {
        return hotThemeList;
    }

    public void setHotThemeList(List<DocResult> hotThemeList) {
        this.hotThemeList = hotThemeList;
    }

    public String getSelectInfo() {
        return selectInfo;
    }

    public void setSelectInfo(String selectInfo) {
        this.selectInfo = selectInfo;
    }


}
