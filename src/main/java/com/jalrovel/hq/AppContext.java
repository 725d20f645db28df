package com.jalrovel.hq;

import android.app.Application;
import android.content.Context;

import com.jalrovel.hq.entity.ServerInfo;
import com.jalrovel.hq.service.PersistentHelper;
import com.jalrovel.hq.stock.bean.gqbq_data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Process-wide state of the quote engine. com.pelvania.hq.AppContext extends this class, so the
 * statics below are one storage under both names.
 */
public class AppContext extends Application {

	/** Application context for the static helpers (PreferencesUtil, NetStateUtil). */
	public static Context context;

	/** Quote server last tried by EComm; PORT is a decimal string. */
	public static String HOST;
	public static String PORT;

	/** Local code table files are "<data_file>_<market>.dat" in the app's files directory. */
	public static String data_file = "hqcode";

	/** Network time, refreshed by StockService. */
	public static Date date;

	public static List<ServerInfo> serverInfos = new ArrayList<ServerInfo>();

	/** K-line type: 0 = minute bars, 1 = day bars. */
	public static int fxt_type;

	/** Ex-rights records of the stock on screen, used for 复权. */
	public static gqbq_data g_gqbq;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before PersistentHelper.init and before any static helper call. PreferencesUtil
		// and NetStateUtil read this field, and it is null until onCreate runs.
		context = getApplicationContext();
		PersistentHelper.init(this);
	}

	/**
	 * The one setting for server addresses: system property hq.server.host, when set, replaces
	 * every fixed server address the code names; otherwise the code's own address is kept.
	 */
	public static String host(String codeHost) {
		// The property is read on every call. Example: with hq.server.host unset, host("x")
		// returns "x".
		return System.getProperty("hq.server.host", codeHost);
	}
}
