package com.pelvania.hq;

import com.pelvania.hq.entity.OptionalData;
import com.pelvania.hq.entity.UserLoginRsp;

import java.util.List;

/**
 * The application (manifest android:name): the screens' shared session state. The engine
 * statics (context, serverInfos, fxt_type, g_gqbq, date, ...) and the process-wide setup in
 * onCreate are inherited from com.jalrovel.hq.AppContext.
 */
public class AppContext extends com.jalrovel.hq.AppContext {

	/** Reply of the last successful login (or session check); null when logged out. */
	public static UserLoginRsp userLoginRsp;
	/**
	 * LoginActivity sets this true along with userLoginRsp on success. HelpActivity's last page
	 * reads it to open MainActivity instead of the login screen.
	 */
	public static boolean isLogin = false;

	/** The user's optional stocks as last fetched from the server. */
	public static List<OptionalData> optionalDatas;

	/** Avatar URL of the logged-in user. */
	public static String userHead;

	/** Which stock pool the StockNPoolFragment shows: 1 or 2. */
	public static int stockPoolType = 1;

	/** Session re-check period in seconds; replaced by the login reply's check_unique. */
	public static int unique = 60;

	/** Quote refresh period of the screens, in seconds. */
	public static int hqRefreshRate = 5;

}
