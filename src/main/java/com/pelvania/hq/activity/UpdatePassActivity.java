/*
 * Lets a logged-in user change their password. On submit the three fields are read and checked for
 * emptiness in order. If the confirmation matches the new value, a GET request carries the account
 * name and a Base64 payload built from the old and new passwords. A loading dialog covers the
 * request and is dismissed in both callbacks. A zero state stores the new password and closes the
 * screen; otherwise the server's description is shown.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.entity.BaseHttpRspData;
import com.pelvania.hq.entity.UserLoginRsp;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.Base64;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.jalrovel.hq.service.PreferencesUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @ClassName: UpdatePassActivity 
 * 修改密码
 *
 */
public class UpdatePassActivity extends Activity implements View.OnClickListener{
	
	private Activity context;
	
	private Button submitBtn;

	private EditText oldText,newText,sureText;
	
	private String oldStr,newStr,sureStr;
	
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pass);
		UIHelper.activities.add(this);
		context=this;
		initView();
	}

	private void initView() {
		dialog=new LoadingDialog(context, R.style.CustomProgressDialog);
		findViewById(R.id.back_btn).setOnClickListener(this);
		submitBtn=(Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		
		oldText=(EditText) findViewById(R.id.oldpass_text);
		newText=(EditText) findViewById(R.id.newpass_text);
		sureText=(EditText) findViewById(R.id.surepass_text);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit_btn:
			oldStr=oldText.getText().toString();
			newStr=newText.getText().toString();
			sureStr=sureText.getText().toString();
			// Checks stop at the first empty field, so only one toast appears.
			// getText().toString() gives an empty string for blank input, which the length test
			// catches.
			if(oldStr==null||oldStr.length()<=0){
				UIHelper.showToast(context, "原始密码不能为空！");
				break;
			}
			if(newStr==null||newStr.length()<=0){
				UIHelper.showToast(context, "新密码不能为空！");
				break;
			}
			if(sureStr==null||sureStr.length()<=0){
				UIHelper.showToast(context, "确认密码不能为空！");
				break;
			}
			// When the confirmation differs from the new password, no request is sent and the
			// dialog is not shown.
			if(sureStr.equals(newStr)){
				// The account name comes from the login response kept in AppContext.
				UserLoginRsp userLoginRsp=AppContext.userLoginRsp;
				dialog.show();
				updatePass(userLoginRsp.getName(), oldStr, newStr);
			}
			break;
		}
	}
	
	private void updatePass(String name,final String oldPwd,final String newPwd){
		FinalHttp finalHttp=new FinalHttp();
		// Request timeout of 15000 ms, i.e. 15 seconds.
		finalHttp.configTimeout(15000);
		String pass=""+oldPwd+""+newPwd+"\"}";
		// The Base64 text is URL-encoded with Uri.encode in the query. Base64 output may contain
		// '+', '/' and '=', which would otherwise be read differently in a query string.
		pass=Base64.encode(pass.getBytes());
		String url="http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageModifyPwServlet?phone="+name+""+Uri.encode(pass);
		finalHttp.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// The dialog is dismissed before the response is parsed, so it closes whatever the
				// outcome.
				dialog.setDismiss();
				BaseHttpRspData baseRspData=OperateParse.getBaseHttpRspData(t.toString());
				if(baseRspData.getState()==0){
					// Stored Base64-encoded so later reads of this key see the new password in the
					// same form used elsewhere for it.
					PreferencesUtil.setPreferenceStringData("USER_PASS_KEY", Base64.encode(newPwd.getBytes()));
					UIHelper.showToast(context, "");
					finish();
				}else{
					UIHelper.showToast(context, baseRspData.getDescribe());
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.setDismiss();
				UIHelper.showToast(context, "");
			}
		});
	}
	
}
