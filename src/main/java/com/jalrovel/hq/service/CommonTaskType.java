package com.jalrovel.hq.service;

/**
 * 任务类型
 * 
 */
public class CommonTaskType {
	/**
	 * NEWS_WRITE_SETTING
	 */
	public static final int NEWS_WRITE_SETTING = 1;
	/**
	 * NEWS_READ_SETTING
	 */
	public static final int NEWS_READ_SETTING = 2;
	/**
	 * STOCK_SEARCH
	 */
	public static final int STOCK_SEARCH = 3;
	/**
	 * STOCK_SEARCH_TABLE
	 */
	public static final int STOCK_SEARCH_TABLE = 4;
	/**
	 * OPEN_ACCOUNT_APPLY
	 */
	public static final int OPEN_ACCOUNT_APPLY = 5;
	/**
	 * IS_SPITE_APPLY
	 */
	public static final int IS_SPITE_APPLY = 6;
	/**
	 * USER_LOGIN_XT
	 */
	public static final int USER_LOGIN_XT = 7;
	/**
	 * GET_VERSION
	 */
	public static final int GET_VERSION = 8;
	/**
	 * CACHE_SIZE
	 */
	public static final int CACHE_SIZE = 9;
	/**
	 * CACHE_DELETE
	 */
	public static final int CACHE_DELETE = 10;
	/**
	 * AUTO_LOGIN
	 */
	public static final int AUTO_LOGIN = 11;
	/**
	 * 更新图片
	 */
	public static final int GET_PICTURE = 12;
	/**
	 * 检查是否有新消息
	 */
	public static final int CHECK_HAS_NEW_MSG = 13;
	/**
	 * 写已读消息
	 */
	public static final int WRITE_HAS_READ_MSG = 14;
	/**
	 * 发送设备信息
	 */
	public static final int SEND_DEVICE_INFO = 16;
	/**
	 * 写旧消息
	 */
	public static final int WRITE_OLD_MSG = 17;
	/**
	 * 登录时取旧消息
	 */
	public static final int GET_OLD_MSG_ID = 18;
	/**
	 * 更新消息
	 */
	public static final int UPDATE_MSG_FLAG = 19;
}
