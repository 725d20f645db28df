/*
 * Gathers static helpers for the screens. They finish tracked activities, read device, package and
 * manifest data, check the logged-in user's permission entries and optional-list membership, show
 * dialogs and toasts, validate phone numbers, and shorten large numbers with 万 and 亿 units.
 * getUsreType and IsPermission both read AppContext.userLoginRsp and AppContext.isLogin and parse
 * the same pipe-separated info string. IsPermission passes each day range to isInDate as full
 * timestamps. The formatters share one pattern: above 100000000 a value is shown in 亿, above 10000
 * in 万, and smaller values as they are or rounded.
 */
package com.pelvania.hq.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.entity.OptionalData;
import com.pelvania.hq.entity.UserLoginRsp;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIHelper {
	/** 为HTML标签匹配规则 **/
	private static final String regxpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签
	private static Dialog mProgressDialog;
	/**
	 * Shared public list; exitApp finishes each non-null entry but removes none from the list.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void exitApp() {
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = activities.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
	}
//根据手机的Manager获取MAC地址
	public static String getLocalMacAddress(Context context) {

		// Returns an empty string when the address is null or any step throws, such as when no
		// Wi-Fi service is returned.
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = wifi.getConnectionInfo();
			if (info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
//获取用户权限
	public  static String getUsreType() {
		
		// Default label, returned when not logged in, when the info is empty, when no entry has
		// one of the eight listed numbers, or when parsing throws.
		String userPermission = "免费注册用户";
		try {
			
			UserLoginRsp loginRsp = AppContext.userLoginRsp;
			if (loginRsp != null && AppContext.isLogin) {
				
				String permissInf = loginRsp.getInfo();
				if (permissInf != null && permissInf.length() > 0) {
					// Entries are separated by '|' and fields by ','; entries are checked in order
					// and the first listed number wins. A first field that is not an integer
					// throws, and the catch returns the default even if a later entry would match.
					String[] permiss = permissInf.split("\\|");
						for (int i=0;i<permiss.length;i++) {
						 int permisNumber = Integer.valueOf(permiss[i].split(",")[0]);
						if (permisNumber == 52 || permisNumber == 42 || permisNumber == 22
								|| permisNumber == 32) {
							return "高端用户";
						} else if (permisNumber == 41 || permisNumber == 31
								|| permisNumber == 21 || permisNumber == 51) {
							return "权威用户";
						}
							
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userPermission;
		
	}

	@SuppressLint("SimpleDateFormat")
	public static boolean IsPermission(int number) {
		// Each entry needs three fields: number, start day and end day as yyyy-MM-dd. They are
		// parsed before the number is compared, so a malformed entry ahead of the matching one
		// makes the method return false.
		try {
			UserLoginRsp loginRsp = AppContext.userLoginRsp;
			if (loginRsp != null && AppContext.isLogin) {
				String permissInf = loginRsp.getInfo();
				if (permissInf != null && permissInf.length() > 0) {
					String[] permiss = permissInf.split("\\|");
					for (int i = 0; i < permiss.length; i++) {
						String per = permiss[i];
						int permisNumber = Integer.valueOf(per.split(",")[0]);
						String time1 = per.split(",")[1];
						String time2 = per.split(",")[2];
						
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date date1 = dateFormat.parse(time1);
						Date date2 = dateFormat.parse(time2);
						// Each day becomes a midnight timestamp, the form isInDate parses. Because
						// isInDate excludes its bounds, the whole end day falls outside the range.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String startTime = sdf.format(date1);
						String endTime = sdf.format(date2);
						if (number == permisNumber) {
							// The time checked is com.jalrovel.hq.AppContext.date, not the current
							// clock.
							if (isInDate(com.jalrovel.hq.AppContext.date, startTime, endTime)) {
								return true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isAddOptional(String code,int setCode) {

		// Both the code and the setCode must match, so the same code under another setCode does
		// not count; a null or empty list gives false.
		if (AppContext.optionalDatas != null && AppContext.optionalDatas.size() > 0) {

			for (int i = 0; i < AppContext.optionalDatas.size(); i++) {
				OptionalData optionalData = AppContext.optionalDatas.get(i);
				if (optionalData != null && optionalData.getCode().equals(code)
						&& optionalData.getSetCode() == setCode) {
					return true;
				}
			}

		}

		return false;

	}
	/**
	 * Returns null for a null argument, a package the manager cannot find, no meta-data bundle, or
	 * a missing key.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

	/**
	 * Both bounds are exclusive, so a date equal to the start or the end returns false. A string
	 * not in yyyy-MM-dd HH:mm:ss form throws ParseException to the caller.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isInDate(Date date, String strDateBegin, String strDateEnd) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (date.after(sdf.parse(strDateBegin)) && date.before(sdf.parse(strDateEnd))) {
			return true;
		} else {
			return false;
		}
	}

	public static void alretWindow(Context context, String title, View.OnClickListener onClickListener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		Window window = dialog.getWindow();
		dialog.show();

		// The custom layout is set after show(), once the dialog has built its window, so it
		// replaces the default dialog view.
		window.setContentView(R.layout.activity_loginout_alret_window);
		TextView cancel = (TextView) window.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		TextView sure = (TextView) window.findViewById(R.id.sure_btn);

		// Cancel always dismisses; the sure button runs only the caller's listener, so the dialog
		// stays open unless that listener dismisses it.
		sure.setOnClickListener(onClickListener);
		TextView textView = (TextView) window.findViewById(R.id.title_text);
		textView.setText(title);
	}

	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// Accepts exactly 11 digits: 13, 14 or 17 with any third digit, 15 with any third digit
		// but 4, or 18 with 0 or 5 to 9, then eight more digits. Spaces or a leading plus make it
		// fail.
		String expression = "^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		} else {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * 获取版本名称
	 * 
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		// Returns an empty string if this app's own package cannot be found; getVersionCode does
		// the same.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/**
	 * Synchronized on the class, so concurrent calls run one at a time; an
	 * IllegalArgumentException from dismiss is only printed.
	 */
	public synchronized static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public static void showToast(Context context, int resId) {
		String text = context.getString(resId);
		showToast(context, text);
	}

	public static void showToast(Context context, String text) {
		try {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.i("uihelper", e.toString());
		}
	}

	public static String formatPrice(float price) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = String.valueOf(price);
		// Above 100 亿 the value is shown whole, otherwise with two decimals; from 10000 down the
		// float text of String.valueOf is kept. Example: 25000000000 gives 250亿 and 123456 gives
		// 12.35万.
		if (price > 100000000F) {
			if (price / 100000000F > 100F) {
				str_price = dfint.format(price / 100000000d) + "亿";
			} else {
				str_price = df.format(price / 100000000d) + "亿";
			}

		} else if (price > 10000F) {
			str_price = df.format(price / 10000d) + "万";
		}
		return str_price;
	}

	public static String formatPriceN(float price) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = String.valueOf(price);
		if (price > 100000000F) {
			if (price / 100000000F > 100F) {
				// Above 100 亿 the value is divided by 1000000000 and labelled 十亿 instead, so
				// 25000000000 gives 25十亿. Values of 10000 or less get two decimals.
				str_price = dfint.format(price / 1000000000d) + "十亿";
			} else {
				str_price = df.format(price / 100000000d) + "亿";
			}
		} else if (price > 10000F) {
			str_price = df.format(price / 10000d) + "万";
		} else {

			str_price = df.format(price);
		}
		return str_price;
	}

	public static String formatPrice(long price) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = String.valueOf(price);
		if (price > 100000000L) {
			// Integer division, so the whole-number form starts only once the quotient passes 100.
			// Example: 10050000000 gives 100 and shows 100.50亿, while 10100000000 gives 101 and
			// shows 101亿.
			if (price / 100000000L > 100) {
				str_price = dfint.format(price / 100000000d) + "亿";
			} else {
				str_price = df.format(price / 100000000d) + "亿";
			}

		} else if (price > 10000L) {
			str_price = df.format(price / 10000d) + "万";
		}
		return str_price;
	}

	public static String formatPriceN(long price) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = String.valueOf(price);
		if (price > 100000000L) {
			if (price / 100000000L > 100) {
				str_price = dfint.format(price / 1000000000d) + "十亿";
			} else {
				str_price = df.format(price / 100000000d) + "亿";
			}
		} else if (price > 10000L) {
			str_price = df.format(price / 10000d) + "万";
		}
		return str_price;
	}

	public static String formatVolumn(long vol) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_vol = String.valueOf(vol);
		if (vol > 100000000L) {
			if (vol / 100000000L > 100) {
				str_vol = dfint.format(vol / 100000000d) + "亿";
			} else {
				str_vol = df.format(vol / 100000000d) + "亿";
			}

		} else if (vol > 10000L) {
			str_vol = df.format(vol / 10000d) + "万";
		} else {
			str_vol = dfint.format(vol);
		}
		return str_vol;
	}

	public static String formatTradeVolumn(double vol) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_vol = String.valueOf(vol);
		if (vol > 100000000) {
			if (vol / 100000000 > 100) {
				str_vol = dfint.format(vol / 100000000d) + "亿";
			} else {
				str_vol = df.format(vol / 100000000d) + "亿";
			}

		} else if (vol > 10000) {
			// Unlike formatVolumn(double), the 万 range is rounded to a whole number: 123456 gives
			// 12万, not 12.35万.
			str_vol = dfint.format(vol / 10000d) + "万";
		} else {
			str_vol = dfint.format(vol);
		}
		return str_vol;
	}

	public static String formatVolumn(double vol) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_vol = String.valueOf(vol);
		if (vol > 100000000) {
			if (vol / 100000000 > 100) {
				str_vol = dfint.format(vol / 100000000d) + "亿";
			} else {
				str_vol = df.format(vol / 100000000d) + "亿";
			}

		} else if (vol > 10000) {
			str_vol = df.format(vol / 10000d) + "万";
		} else {
			// DecimalFormat rounds half-even by default, so 2.5 gives 2.
			str_vol = dfint.format(vol);
		}
		return str_vol;
	}

	public static String filterHtml(String html) {
		// Removes every <...> tag and then every "&nbsp;"; other entities are left as they are.
		Pattern pattern = Pattern.compile(regxpForHtml);
		Matcher matcher = pattern.matcher(html);
		StringBuffer sb = new StringBuffer();
		boolean found = matcher.find();
		while (found) {
			matcher.appendReplacement(sb, "");
			found = matcher.find();
		}
		// Copies the text after the last tag, which would otherwise be lost. Example: "<b>hi</b>
		// x&nbsp;y" gives "hi xy".
		matcher.appendTail(sb);
		String result = sb.toString();
		return result.replaceAll("&nbsp;", "");
	}
}
