/*
 * Service that periodically re-validates the login session. onCreate schedules LoginCheckTask at a
 * fixed rate of AppContext.unique seconds, and each run posts an empty message to the Handler.
 * While a user is logged in, the Handler then sends a unique-check request. A result of 1
 * refreshes the stored login and the interval value. Any other result logs out on the server,
 * clears the local login state and shows a blocking dialog whose button broadcasts
 * ACCOUNT_EXIT_RECEIVER.
 */
package com.pelvania.hq.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.entity.UserLoginRsp;
import com.pelvania.hq.manager.AbstractManager;
import com.pelvania.hq.manager.LoginManager;
import com.pelvania.hq.paser.UserLoginPaser;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxParams;

public class DetectionService extends Service {

	private ScheduledExecutorService mScheduledExecutorService;
	/**
	 * Created on the thread that builds the service, so loginReq and its callbacks run there
	 * rather than on the scheduler thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
					if (AppContext.isLogin) {
						UserLoginRsp mUserLoginRsp = AppContext.userLoginRsp;
						if (mUserLoginRsp != null) {
							loginReq(mUserLoginRsp);
						}
					}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		startTask();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTask();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Stops any earlier executor first, so repeated calls leave one schedule running. The interval
	 * is read once here, so a unique value set later by a reply applies only on the next
	 * startTask. With unique = 30 the first check runs 30 s after start, then every 30 s; zero or
	 * less makes scheduleAtFixedRate throw.
	 */
	public void startTask() {
		stopTask();
		int time = AppContext.unique;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new LoginCheckTask(), time, time, TimeUnit.SECONDS);
	}

	/**
	 * 关闭定时任务
	 */
	public void stopTask(){
		if (mScheduledExecutorService != null){
			// shutdownNow cancels pending runs; nulling the field makes a second call, as from
			// onDestroy after startTask, do nothing.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}
	private class LoginCheckTask implements Runnable {
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * 登录校验接口
	 */
	private void loginReq(UserLoginRsp loginRsp) {
		AjaxParams params = new AjaxParams();
		params.put("id", loginRsp.getId());
		params.put("online", loginRsp.getOnline());
		LoginManager loginManager = new LoginManager(this);
		loginManager.setOnWebLoadListener(new AbstractManager.OnWebLoadListener<UserLoginPaser>() {

			@Override
			public void onLoadStart() {

			}

			@Override
			public void onLoadError(String msg) {
			}

			@Override
			public void onLoadEnd() {
			}

			@Override
			public void onPaserEnd(UserLoginPaser result) {
				// A result of 1 keeps the session and stores the new interval; any other value
				// forces logout.
				if (result.getLoginRsp().getResult() == 1) {
					AppContext.userLoginRsp = result.getLoginRsp();
					AppContext.unique = result.getLoginRsp().getUnique();
				} else {
					// 强制登出
					logoutReq(AppContext.userLoginRsp);
					AppContext.userLoginRsp = null;
					AppContext.isLogin = false;
					// The service itself is the context here, which is why the dialog needs the
					// system-alert window type.
					alretWindow(DetectionService.this);
				}
			}
		});
		loginManager.startLoad("http://" + AppContext.host("203.0.113.10") + ":8081/auth.do?cmd=unique&"
				+ params.toString());
	}

	private void logoutReq(UserLoginRsp loginRsp) {
		AjaxParams params = new AjaxParams();
		params.put("id", loginRsp.getId());
		params.put("online", loginRsp.getOnline());
		LoginManager loginManager = new LoginManager(this);
		loginManager.setOnWebLoadListener(new AbstractManager.OnWebLoadListener<UserLoginPaser>() {
			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoadError(String msg) {
			}

			@Override
			public void onLoadEnd() {
			}

			@Override
			public void onPaserEnd(UserLoginPaser result) {
			}
		});
		// The reply is ignored; the caller clears the local login state regardless of this
		// request's outcome.
		loginManager.startLoad("http://" + AppContext.host("203.0.113.10") + ":8081/auth.do?cmd=logout&" + params.toString());
	}
	
	/** 账号强制退出弹出框 */
	public static void alretWindow(final Context context) {
		// setContentView is called after show so the custom layout replaces the one the dialog
		// installs when first shown.
		final android.app.AlertDialog dialog = new AlertDialog.Builder(context).create();
		Window window = dialog.getWindow();
		// Not cancelable, so only the button, which also sends the exit broadcast, closes the
		// dialog.
		dialog.setCancelable(false);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 如果是service里面调dialog一定要写这句
		dialog.show();
		window.setContentView(R.layout.activity_loginout_window);
		TextView  sure = (TextView) window.findViewById(R.id.sure_btn);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.sendBroadcast(new Intent("ACCOUNT_EXIT_RECEIVER"));
			}
		});
	}
}
