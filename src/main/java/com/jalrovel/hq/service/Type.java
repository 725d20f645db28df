/*
 * Shared integer codes: message what values for the connection layer, screen and event IDs passed
 * to UIListener.refreshUI, and request codes matched against the req value of replies.
 */
package com.jalrovel.hq.service;

public class Type {
	
	public static final int TYPE_ONRECV = 0;// 收到完整包
	public static final int TYPE_ONTIME = 1;//定时任务
	/**
	 * StockServiceHandler treats what 2 as a timeout, 3 as a host-info request and 5 as a state
	 * change.
	 */
	public static final int TYPE_TIMEOUT = 2;// 超时
	public static final int TYPE_UPDATEHOSTMORE = 3;// 更新主站信息
	
	public static final int TYPE_STATESHOW = 5;// 通讯层状态改变刷新
	
	public static final  short homeAssignId=1001;
	public static final  short homeAssignId2=1010;
	public static final  short StockHqAssignId=1002;
	public static final  short FundAssignId=1003;
	public static final  short SpotAssignId=1004;
	public static final  short StockAssignId=1005;
	public static final  short FutureAssignId=1006;
	public static final  short OpitionalAssignId=1007;
	public static final  short RankAssignId=1008;
	public static final  short ZsRankAssignId=1009;
	//个股资讯页
	public static final  short StockMainAssignId=1011;
	//跳转个股资讯页
	public static final  short StockMainAssignId2=1012;
	public static final short StockMainAssignId3=1022;

	
	/**
	 * hqAssignId and hqRedCode are sent to the start-up listener for data-state changes and for
	 * the local code-table result.
	 */
	public static final short hqAssignId = 5566;
	public static final short hqAssignCode = 5567;
	public static final short hqRedCode = 5568;
	
	/* 短消息 */
	public static final short      hqgghq = 2002;    //请求个股公告
	public static final short      hqcomhq = 2003;    //资讯信息
	public static final short      hqtick = 2001;     // 实时成交单数据
}
