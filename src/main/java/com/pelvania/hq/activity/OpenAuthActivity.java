/*
 * Lets the user request access. A phone number typed into applyText must be non-empty and pass
 * UIHelper.isPhoneNumberValid before an apply request is sent with the login name and package id
 * 6. The other buttons go back, open AlipayActivity for payment, or open the dialer. The loading
 * dialog shown before the request is dismissed on success, on failure, or when no login name is
 * available.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.entity.BaseHttpRspData;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 开通权限页面
 *
 */
public class OpenAuthActivity extends Activity implements View.OnClickListener{

	private Button applyBtn;
	private TextView applyText;
	
	private Activity context;
	
	private LoadingDialog dialog;
	
	private String phoneNum;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		setContentView(R.layout.activity_open_auth);
		context = this;
		initView();
	}

	private void initView() {
		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		
		findViewById(R.id.apply_layout).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		applyBtn = (Button) findViewById(R.id.apply_btn);
		applyText = (TextView) findViewById(R.id.apply_text);
		applyBtn.setOnClickListener(this);
		
		findViewById(R.id.tel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//返回
		case R.id.back_btn:
			this.finish();
			break;
			
		//支付宝支付
		case R.id.apply_layout:
			startActivity(new Intent(context,AlipayActivity.class));
			break;
			
		case R.id.tel_btn:
			intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only fills in the dialer; the user still has to place the call.
			intent.setData(Uri.parse("tel:010-55501234"));
			startActivity(intent);
			break;
			//申请
		case R.id.apply_btn:
			phoneNum = applyText.getText().toString();
			if(phoneNum != null && phoneNum.length() > 0) {
				if(UIHelper.isPhoneNumberValid(phoneNum)) {
					dialog.show();
					// AppContext.userLoginRsp must be set, because its name becomes the phone
					// parameter in loadData.
					loadData(AppContext.userLoginRsp.getName(), phoneNum, 6);
				}else {
					UIHelper.showToast(context, "号码错误！");
				}
			}else {
				UIHelper.showToast(context, "号码不能为空！");
			}
			break;
		}
	}
	
	/**
	 * 提交申请
	 */
	private void loadData(String name,String telephone,int packageId) {
		if(name != null) {
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(15000);
			// Parameters are concatenated straight into the query, so name "abc", telephone "123"
			// and package 6 give ...?phone=abc&telephone=123&packageId=6.
			String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageApplyServlet?" + "phone="+name + 
					"&telephone=" + telephone + "&packageId=" + packageId;
			finalHttp.get(url, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					dialog.setDismiss();
					BaseHttpRspData rspData = OperateParse.getBaseHttpRspData(t.toString());
					// State 0 means the request was accepted; any other state shows the server's
					// describe text.
					if(rspData.getState() == 0) {
						UIHelper.showToast(context, "申请成功！请静待客服人员联系！");
					}else {
						UIHelper.showToast(context, rspData.getDescribe());
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					UIHelper.showToast(context, "申请失败！");
					dialog.setDismiss();
				}
			});
		}else {
			// A null name skips the request but still closes the dialog the caller opened.
			dialog.setDismiss();
		}
	}
}
