/*
 * Shows the settings menu: a user header that follows the login state, a message toggle stored in
 * preferences, the app version, and rows that open the about, feedback, MzActivity and user
 * screens or start an update check. AppContext.isLogin is read in initView and again in onResume,
 * and only onResume fills in the user name and account type, so the header is refreshed each time
 * the screen comes back to the front. When logged out, the user row opens LoginActivity for a
 * result, and onActivityResult moves on to UserInfoActivity if that result is 1.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.CircularImage;
import com.jalrovel.hq.service.PreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends Activity implements View.OnClickListener {

	private RelativeLayout userLayout, msgLayout, aboutLayout, updateLayout, feedbcakLayout, mzLayout;

	private Context context;
	private ToggleButton toggleButton;
	private CircularImage headImage;
	private TextView loginText, userNameText, authText;
	private TextView versionText;
	private DisplayImageOptions options;

	/**
	 * Shared ImageLoader singleton; onCreate initialises it with the default configuration before
	 * any displayImage call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = this;
		UIHelper.activities.add(this);

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		initDisplayImageOption();
		initView();
	}

	/**
	 * 定义图片加载参数
	 */
	private void initDisplayImageOption() {
		// The user_head drawable shows while loading, for an empty URI and on failure, so the head
		// image never stays blank; loaded images are cached on disc and fade in over 300 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_head)
				.showImageForEmptyUri(R.drawable.user_head).showImageOnFail(R.drawable.user_head)
				.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		userLayout = (RelativeLayout) findViewById(R.id.user_layout);
		msgLayout = (RelativeLayout) findViewById(R.id.msg_layout);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
		updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
		feedbcakLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
		mzLayout = (RelativeLayout) findViewById(R.id.mz_layout);

		userLayout.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		feedbcakLayout.setOnClickListener(this);
		mzLayout.setOnClickListener(this);

		//显示版本
		versionText = (TextView) findViewById(R.id.version_text);
		versionText.setText("版本" + UIHelper.getVersionName(context));

		//用户登录状态
		loginText = (TextView) findViewById(R.id.login_text);
		userNameText = (TextView) findViewById(R.id.username_text);
		authText = (TextView) findViewById(R.id.auth_text);

		headImage = (CircularImage) findViewById(R.id.head_image);
		//判断是否是登录状态
		if (AppContext.isLogin) {
			loginText.setVisibility(View.GONE);
			userNameText.setVisibility(View.VISIBLE);
			authText.setVisibility(View.VISIBLE);
			// resetViewBeforeLoading clears the previous picture before the image at
			// AppContext.userHead is loaded.
			imageLoader.displayImage(AppContext.userHead, headImage, options);

		} else {
			loginText.setVisibility(View.VISIBLE);
			userNameText.setVisibility(View.GONE);
			authText.setVisibility(View.GONE);
		}

		//设置消息按钮显示状态
		toggleButton = (ToggleButton) findViewById(R.id.msg_toggle);
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every change of the toggle is written straight to MESSAGE_RECEIVER_KEY.
				PreferencesUtil.setPreferenceBooleanData("MESSAGE_RECEIVER_KEY", isChecked);
			}
		});

		// The listener is attached before setChecked, so restoring the saved state can fire it and
		// write the same value back; with nothing saved the toggle starts on.
		boolean isCheck = PreferencesUtil.getPreferenceBooleanData("MESSAGE_RECEIVER_KEY", true);
		toggleButton.setChecked(isCheck);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and after each return from another screen, so a login or logout done
		// elsewhere shows here; the name is empty if USER_NAME_KEY was never stored.
		if (AppContext.isLogin) {
			loginText.setVisibility(View.GONE);
			userNameText.setVisibility(View.VISIBLE);
			authText.setVisibility(View.VISIBLE);
			String userName = PreferencesUtil.getPreferenceStringData("USER_NAME_KEY", "");
			userNameText.setText(userName);
			authText.setText(UIHelper.getUsreType());
			imageLoader.displayImage(AppContext.userHead, headImage, options);

		} else {
			loginText.setVisibility(View.VISIBLE);
			userNameText.setVisibility(View.GONE);
			authText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_layout: {
			if (AppContext.isLogin) {
				startActivity(new Intent(context, UserInfoActivity.class));
			} else {
				// Request code 0 is passed, but onActivityResult checks only the result code.
				startActivityForResult(new Intent(context, LoginActivity.class), 0);
			}
		}
			break;
		case R.id.about_layout:
			Intent itAbout = new Intent(context, AboutActivity.class);
			startActivity(itAbout);
			break;
		case R.id.update_layout:
			// The listener is set before update() so the result reaches this screen; status values
			// other than 0 to 3 show no message.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
						break;
					case 1: // has no update
						UIHelper.showToast(SettingActivity.this, "当前版本为最新版本");
						break;
					case 2: // none wifi
						UIHelper.showToast(SettingActivity.this, "没有wifi连接， 只在wifi下更新");
						break;
					case 3: // time out
						UIHelper.showToast(SettingActivity.this, "更新超时");
						break;
					}
				}
			});

			UmengUpdateAgent.update(this);

			break;
		case R.id.feedback_layout:
			Intent itFeedback = new Intent(context, FeedbackActivity.class);
			startActivity(itFeedback);
			break;
		case R.id.mz_layout:
			Intent itMzInfo = new Intent(context, MzActivity.class);
			startActivity(itMzInfo);
			break;
		}
	}

	/**
	 * 登录界面返回时跳转到用户界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from any activity started for a result opens the user screen; any other
		// code leaves the settings screen unchanged.
		if (resultCode == 1) {
			Intent itUser = new Intent(context, UserInfoActivity.class);
			startActivity(itUser);
		}
	}

}
