/*
 * Collects a new account's user name, password, confirmation and phone number, checks them on the
 * device, and sends them to the registration servlet as one GET request through FinalHttp. A
 * separate button asks the phone servlet to send an SMS and starts a 60-second TimeCount that
 * shows the remaining seconds on that button and keeps it unclickable until the count ends. The
 * loading dialog is shared: onClick shows it after queuing the request, and each network callback
 * dismisses it.
 */
package com.pelvania.hq.activity;

import com.pelvania.hq.AppContext;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvania.hq.R;
import com.pelvania.hq.entity.BaseHttpRspData;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.Base64;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.jalrovel.hq.service.PreferencesUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @category 注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private CheckBox aggreeBox;
	private Button timeButton;
	private TimeCount timeCount;
	private Activity context;
	private EditText sureText, userPassText, numberText, accountText;
	/**
	 * Filled from the text fields at click time; userPassStr is overwritten by its Base64 JSON
	 * form before the request is built.
	 */
	private String sureStr, userPassStr, numberStr, accountStr;

	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		UIHelper.activities.add(this);

		context = this;
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.mz_text).setOnClickListener(this);
		sureText = (EditText) findViewById(R.id.sure_pass_text);
		accountText = (EditText) findViewById(R.id.account_text);
		userPassText = (EditText) findViewById(R.id.pass_text);
		numberText = (EditText) findViewById(R.id.number_text);

		findViewById(R.id.regist_btn).setOnClickListener(this);

		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);

		aggreeBox = (CheckBox) findViewById(R.id.aggree_box);
		timeButton = (Button) findViewById(R.id.msg_btn);
		timeButton.setOnClickListener(this);

		timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.msg_btn:
			// The number is read again on each press, so an empty or invalid field stops here
			// before the timer starts or any SMS is requested.
			numberStr = numberText.getText().toString();

			if ((numberStr == null) || (numberStr.length() == 0)) {
				UIHelper.showToast(context, "手机号码不能为空！");
			} else {
				boolean numberflag = UIHelper.isPhoneNumberValid(numberStr);

				if (!numberflag) {
					UIHelper.showToast(context, "手机号码错误！");
				} else {
					timeCount.start();//开始计时  
					sendMessageByPhone(numberStr);// 发送短信
				}

			}
			break;
		case R.id.regist_btn:
			// With the agreement box unchecked the click does nothing, not even a toast. Otherwise
			// the checks stop at the first failure, in this order: user name present and at least
			// 6 characters, password present and at least 6, confirmation present and equal to the
			// password, then phone present and valid.
			if (aggreeBox.isChecked()) {
				userPassStr = userPassText.getText().toString();
				numberStr = numberText.getText().toString();
				sureStr = sureText.getText().toString();
				accountStr = accountText.getText().toString();
				if ((accountStr == null) || (accountStr.length() == 0)) {
					UIHelper.showToast(context, "用户名不能为空！");
				} else {
					if (accountStr.length() < 6) {
						UIHelper.showToast(context, "用户名长度不能小于6位！");
					} else {
						if ((userPassStr == null) || (userPassStr.length() == 0)) {
							UIHelper.showToast(context, "密码不能为空！");
						} else {
							if (userPassStr.length() < 6) {
								UIHelper.showToast(context, "密码名长度不能小于6位！");
							} else {
								if ((sureStr == null) || (sureStr.length() == 0)) {
									UIHelper.showToast(context, "确认密码不能为空！");
								} else {
									if (!sureStr.equals(userPassStr)) {
										UIHelper.showToast(context, "密码和确认密码不一致！");
									} else {
										if ((numberStr == null) || (numberStr.length() == 0)) {
											UIHelper.showToast(context, "手机号码不能为空！");
										} else {
											boolean numberflag = UIHelper.isPhoneNumberValid(numberStr);
											if (!numberflag) {
												UIHelper.showToast(context, "手机号码错误！");
											} else {
												// 转义密码中的反斜杠和引号，保证JSON格式正确
												String escapedPass = userPassStr.replace("\\", "\\\\").replace("\"", "\\\"");
												// Example: password abc123 becomes
												// {"password":"abc123"}, and the bytes of that text
												// are Base64-encoded to replace userPassStr.
												String base64Pass = "{\"password\":\"" + escapedPass + "\"}";
												userPassStr = Base64.encode(base64Pass.getBytes());

												// Falls back to PhoneG when no channel is stored in
												// preferences.
												String channel = PreferencesUtil.getPreferenceStringData("APP_CHANNEL_KEY", "PhoneG");

												register(accountStr, numberStr, userPassStr, channel);
												// The request is asynchronous, so showing the dialog
												// after queuing it still works; whichever callback
												// answers dismisses it.
												dialog.show();
											}
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		case R.id.mz_text:
			Intent itMzInfo = new Intent(this, MzActivity.class);
			startActivity(itMzInfo);
			break;
		}
	}

	/**
	 * 注册
	 * @param name
	 * @param phone
	 * @param password
	 * @param channel 渠道号
	 */
	private void register(String name, String phone, String password, String channel) {
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(15000);
		// Uri.encode keeps characters such as + / = in the Base64 password intact in the query
		// string; the user name travels in the phone parameter and the phone number in telephone.
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageRegisterServlet?location=" + Uri.encode(channel)
				+ "&telephone=" + phone + "&password="
				+ Uri.encode(password) + "&phone=" + Uri.encode(name);
		fh.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				dialog.setDismiss();
				// State 0 counts as success and closes this screen; any other state shows the
				// describe text of the parsed response.
				BaseHttpRspData bhrd = OperateParse.getBaseHttpRspData(t.toString());
				if (bhrd.getState() == 0) {
					UIHelper.showToast(context, "注册成功！");
					finish();
				} else {
					UIHelper.showToast(context, bhrd.getDescribe());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.setDismiss();
				UIHelper.showToast(context, "请求失败！");
			}
		});
	}

	/**
	 * 发送短信
	 * @param phone
	 */
	private void sendMessageByPhone(String phone) {

		FinalHttp fh = new FinalHttp();
		fh.configTimeout(15000);
		// The empty callback ignores both success and failure, so the countdown runs whatever the
		// server answers.
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PagePhoneServlet?telephone=" + phone;
		fh.get(url, new AjaxCallBack<Object>() {
		});

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}

		@Override
		public void onFinish() {//计时完毕时触发  
			// Re-enables the button under a new label so another code can be requested.
			timeButton.setText("重新验证");
			timeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示  
			// Example: with 59,950 ms left the integer division gives 59, so the label reads 59秒.
			timeButton.setClickable(false);
			timeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
