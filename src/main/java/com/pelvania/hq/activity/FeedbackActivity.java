/*
 * Collects a feedback message and a phone number from two input fields, checks them locally, and
 * posts them to a feedback servlet over HTTP. onCreate wires the views, and the send click runs
 * the checks in onClick. It then calls loadData only when the network is available and a logged-in
 * user record exists. The asynchronous callback dismisses the loading dialog, then either finishes
 * the activity on state 0 or shows the server's description.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.entity.BaseHttpRspData;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.jalrovel.hq.service.NetStateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class FeedbackActivity extends Activity implements View.OnClickListener{

	private LoadingDialog dialog;
	private EditText feedText;
	private EditText phoneText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		setContentView(R.layout.umeng_fb_activity_conversation);
		
		this.initView();
	}

	
	private void initView() {
		// The dialog is built once here and reused by loadData and both callbacks, so initView
		// must run before any click is handled.
		dialog = new LoadingDialog(this,R.style.CustomProgressDialog);
		this.findViewById(R.id.umeng_fb_back).setOnClickListener(this);
		this.findViewById(R.id.umeng_fb_send).setOnClickListener(this);
		feedText = (EditText) findViewById(R.id.umeng_fb_reply_content);
		phoneText = (EditText)findViewById(R.id.umeng_fb_reply_phone);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_fb_back:
			finish();
			break;
		case R.id.umeng_fb_send:
			String content = feedText.getText().toString().trim();
			String phone = phoneText.getText().toString().trim();
			// Each failed check shows a toast and breaks out of the switch without sending.
			// Content is already trimmed, so "  hello  " counts as 5 characters and fails the
			// under-10 check below.
			if(content == null || content.trim().length() == 0){
				UIHelper.showToast(FeedbackActivity.this, "输入的信息不能为空!");
				break;
			}
			if(content.trim().length() < 10){
				UIHelper.showToast(FeedbackActivity.this, "输入的信息太少!");
				break;
			}
			
			if(phone == null || phone.length() == 0){
				UIHelper.showToast(FeedbackActivity.this, "请输入手机号码!");
				break;
			}
			if(!UIHelper.isPhoneNumberValid(phone)){
				UIHelper.showToast(FeedbackActivity.this, "手机号码格式错误!");
				break;
			}
			if(NetStateUtil.isNetworkAvailable()){
				// With the network up but no logged-in user, the click does nothing and shows no
				// message.
				if(AppContext.userLoginRsp != null){
					loadData(AppContext.userLoginRsp.getName() ,content, phone);
				}
			}else {
				UIHelper.showToast(FeedbackActivity.this, "网络连接失败！");
			}			
			break;

		default:
			break;
		}

	}
	/**
	 * 反馈信息
	 * @param userName
	 * @param content
	 */
	private void loadData(String userName, String content ,String phone) {
		dialog.show();
		if(userName != null){
			FinalHttp finalHttp = new FinalHttp();
			// 15000 milliseconds is a 15-second timeout.
			finalHttp.configTimeout(15000);
			String url = null;
			try {
				// Only the content is URL-encoded. The user's name is sent as the phone parameter
				// and the entered number as telephone.
				url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageOpinionServlet?phone="+userName+"&content="+URLEncoder.encode(content.trim(), "UTF-8") +"&telephone="+phone;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			finalHttp.post(url, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					dialog.setDismiss();
					BaseHttpRspData response = OperateParse.getBaseHttpRspData(t.toString());
					// Any non-zero state shows the server's text and keeps the screen open so the
					// user can resend.
					if(response.getState()==0){
						UIHelper.showToast(FeedbackActivity.this, "感谢您的意见反馈，您的支持是我的动力！");
						finish();
					}else{
						UIHelper.showToast(FeedbackActivity.this, response.getDescribe());
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dialog.setDismiss();
					UIHelper.showToast(FeedbackActivity.this, "提交失败");
				}
			});
		}
	}

}
