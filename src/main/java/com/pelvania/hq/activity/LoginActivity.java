/*
 * Fills the form from saved preferences and checks that both fields are non-empty. It then sends
 * the account, the MD5 digest of the password and the device MAC through LoginManager. On result 1
 * it stores the session in AppContext and saves the account and remember choice for the next
 * start. When started for a result it returns result 1; otherwise it opens MainActivity, and in
 * both cases it finishes. The LoadingDialog shown while the request runs is dismissed on both
 * success and error.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.entity.UserLoginReq;
import com.pelvania.hq.manager.AbstractManager;
import com.pelvania.hq.manager.LoginManager;
import com.pelvania.hq.paser.UserLoginPaser;
import com.pelvania.hq.utils.Base64;
import com.pelvania.hq.utils.MD5Util;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.jalrovel.hq.service.PreferencesUtil;

/**
 * @category 登录界面
 * Started by StartActivity (then opens MainActivity on success) or by SettingActivity for a
 * result (then returns result 1).
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Same object as this, kept so that anonymous listeners can reach the activity.
	 */
	private Activity context;
	private EditText accountText, passText;
	private CheckBox remBox;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		UIHelper.activities.add(this);
		context = this;
		initView();
	}

	private void initView() {
		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.regist_btn).setOnClickListener(this);
		accountText = (EditText) findViewById(R.id.account_text);
		passText = (EditText) findViewById(R.id.pass_text);
		remBox = (CheckBox) findViewById(R.id.rem_box);

		// 显示上次登录的用户名，记住密码时一并显示密码
		accountText.setText(PreferencesUtil.getPreferenceStringData("USER_NAME_KEY", ""));
		// With remember off, only the account is refilled and the password field stays empty.
		boolean isRemember = PreferencesUtil.getPreferenceBooleanData("REMEMBER_PASS_KEY", false);
		remBox.setChecked(isRemember);
		if (isRemember) {
			String userPass = PreferencesUtil.getPreferenceStringData("USER_PASS_KEY", "");
			// USER_PASS_KEY holds the Base64 form written in onPaserEnd, so decoding it gives back
			// the typed password.
			passText.setText(new String(Base64.decode(userPass)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.regist_btn:
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.login_btn:
			// Only the account is trimmed; the password is taken exactly as typed, spaces
			// included.
			String account = accountText.getText().toString().trim();
			String pass = passText.getText().toString();
			if (account.length() == 0) {
				UIHelper.showToast(context, "用户名不能为空！");
			} else if (pass.length() == 0) {
				UIHelper.showToast(context, "密码不能为空！");
			} else {
				UserLoginReq loginReq = new UserLoginReq();
				loginReq.setAccount(account);
				// Only the MD5 digest goes into the request; the plain password is passed on to
				// loginReq just so it can be stored if remember is checked.
				loginReq.setPassMD5(MD5Util.string2MD5(pass));
				loginReq.setMac(UIHelper.getLocalMacAddress(context));
				dialog.show();
				loginReq(loginReq, pass);
			}
			break;
		}
	}

	/**
	 * 登录，请求与StartActivity的自动登录相同
	 */
	private void loginReq(final UserLoginReq loginReq, final String pass) {
		LoginManager loginManager = new LoginManager(context);
		loginManager.setOnWebLoadListener(new AbstractManager.OnWebLoadListener<UserLoginPaser>() {

			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoadError(String msg) {
				dialog.setDismiss();
				UIHelper.showToast(context, msg);
			}

			@Override
			public void onLoadEnd() {
			}

			@Override
			public void onPaserEnd(UserLoginPaser result) {
				dialog.setDismiss();
				// Any result code other than 1 is shown as a wrong user name or password.
				if (result.getLoginRsp().getResult() == 1) {
					AppContext.userLoginRsp = result.getLoginRsp();
					AppContext.isLogin = true;

					// 保存登录信息，StartActivity据此自动登录
					boolean isRemember = remBox.isChecked();
					PreferencesUtil.setPreferenceStringData("USER_NAME_KEY", loginReq.getAccount());
					// Unchecking remember overwrites any earlier saved password with an empty
					// string.
					PreferencesUtil.setPreferenceStringData("USER_PASS_KEY", isRemember ? Base64.encode(pass.getBytes()) : "");
					PreferencesUtil.setPreferenceBooleanData("REMEMBER_PASS_KEY", isRemember);

					String baiDuUserId = PreferencesUtil.getPreferenceStringData("BAIDU_USERID", "");
					String baiDuChannelId = PreferencesUtil.getPreferenceStringData("BAIDU_CHANNELID", "");
					// Binds the push registration ids saved earlier to the user name; both ids
					// default to empty strings when none were stored.
					StartActivity.PushMsgBind(AppContext.userLoginRsp.getName(), baiDuUserId, baiDuChannelId);

					// getCallingActivity is non-null only when this screen was started with
					// startActivityForResult, as SettingActivity does.
					if (getCallingActivity() != null) {
						setResult(1);
					} else {
						startActivity(new Intent(context, MainActivity.class));
					}
					finish();
				} else {
					UIHelper.showToast(context, "用户名或密码错误！");
				}
			}
		});
		loginManager.startLoad(StartActivity.loginUrl(loginReq));
	}
}
