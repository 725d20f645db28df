/*
 * Shows the signed-in user's avatar, name and account type, and routes taps to picture selection,
 * password change, OpenAuthActivity or logout. Changing the avatar is a chain. The picked path
 * returns in onActivityResult, and AsyncUploadFiles uploads it and reports to the handler. Message
 * 2 carries the stored file name, which loadData registers with the server and turns into the new
 * avatar URL kept in AppContext.userHead. Logout sends a request when a login response exists,
 * clears the saved password, stops three services and ends the process.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.entity.BaseHttpRspData;
import com.pelvania.hq.entity.UserLoginRsp;
import com.pelvania.hq.manager.AbstractManager;
import com.pelvania.hq.manager.LoginManager;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.paser.UserLoginPaser;
import com.pelvania.hq.service.AsyncUploadFiles;
import com.pelvania.hq.service.DetectionService;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.CircularImage;
import com.pelvania.hq.views.LoadingDialog;
import com.jalrovel.hq.service.CommonService;
import com.jalrovel.hq.service.PreferencesUtil;
import com.jalrovel.hq.service.StockService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** 
 * 个人中心
 * @ClassName: UserInfoActivity 
 *
 */
public class UserInfoActivity extends Activity implements View.OnClickListener{

	private Activity context;
	
	private CircularImage headImage;
	
	private TextView userNameText,authText;
	
	private RelativeLayout loginOutLayout,updatePassLayout,openLayout;
	
	/**
	 * The library's single shared loader; it must be initialised before any displayImage call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions options;

	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		UIHelper.activities.add(this);
		context=this;
		// Runs before initView because initView already calls displayImage with these options.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		initDisplayImageOption();
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		dialog=new LoadingDialog(context, R.style.CustomProgressDialog);
		headImage=(CircularImage) findViewById(R.id.head_image);
		headImage.setOnClickListener(this);
		userNameText=(TextView) findViewById(R.id.username_text);
		authText=(TextView) findViewById(R.id.auth_text);
		
		loginOutLayout=(RelativeLayout) findViewById(R.id.loginout_btn);
		loginOutLayout.setOnClickListener(this);
		updatePassLayout=(RelativeLayout) findViewById(R.id.update_pass);
		updatePassLayout.setOnClickListener(this);
		openLayout=(RelativeLayout) findViewById(R.id.open_text);
		openLayout.setOnClickListener(this);
		
		// Concatenating with "" always passes a string, even when userHead is null. A URI that
		// cannot be loaded falls back to the default head drawable set in initDisplayImageOption.
		imageLoader.displayImage(AppContext.userHead+"", headImage,options);
		String userName=PreferencesUtil.getPreferenceStringData("USER_NAME_KEY", "");
		userNameText.setText(userName);
		authText.setText(UIHelper.getUsreType());
		
		findViewById(R.id.back_btn).setOnClickListener(this);
	}
	
	/**
	 * 初始化头像载入设置
	 */
	private void initDisplayImageOption() {
		// One default drawable covers the loading, empty-URI and failure cases.
		// resetViewBeforeLoading clears the previous avatar first. Images are cached on disk,
		// scaled exactly to the view and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_head)
		.showImageForEmptyUri(R.drawable.user_head)
		.showImageOnFail(R.drawable.user_head).resetViewBeforeLoading(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.head_image:
			// Request code 0; onActivityResult ignores the request code and acts only on result
			// code 1.
			startActivityForResult(new Intent(context, PictureSelectActivity.class), 0);
			break;
		case R.id.update_pass:
			startActivity(new Intent(context, UpdatePassActivity.class));
			break;
		case R.id.open_text:
			startActivity(new Intent(context, OpenAuthActivity.class));
			break;
		case R.id.loginout_btn:
			exitWindow(context, "是否退出？退出后将关闭客户端。");
			break;
		}
	}
	
	/**
	 * 是否退出弹窗
	 */
	private void exitWindow(final Context context,String title){
		// As in the other custom dialogs, the dialog is shown before its window content is
		// replaced with the logout layout.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		Window window = dialog.getWindow();  
        dialog.show();  
        window.setContentView(R.layout.activity_loginout_alret_window);
        TextView cancelBtn=(TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        TextView sureBtn=(TextView) window.findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The listener attached in logoutReq has empty callbacks, and the process exits
				// right after. So the logout response is never acted on, and nothing is sent when
				// no login response is held.
				if (AppContext.userLoginRsp != null) {
					logoutReq(AppContext.userLoginRsp);
				}

				dialog.dismiss();
				// Clears the remembered-password flag and the stored password, so neither is
				// available when the app next starts.
				PreferencesUtil.setPreferenceBooleanData("REMEMBER_PASS_KEY", false);
				PreferencesUtil.setPreferenceStringData("USER_PASS_KEY", "");
				AppContext.isLogin=false;
				
				// After the three services are stopped, UIHelper.exitApp and System.exit(0) end
				// the process, so nothing after this click handler runs.
				finish();
				stopService(new Intent(context,StockService.class));
				stopService(new Intent(context,CommonService.class));
				stopService(new Intent(context,DetectionService.class));

				UIHelper.exitApp();
				finish();
				System.exit(0);
				
			}
		});
        TextView textView=(TextView) window.findViewById(R.id.title_text);
        textView.setText(title);
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 2 carries the uploaded file name, which is prefixed with the server image
			// folder. For example "a.jpg" becomes "/uploadfiles/images/a.jpg". The loading dialog
			// stays up until loadData's callbacks dismiss it.
			case 2:
				String filename = (String) msg.obj;
				filename="/uploadfiles/images/"+filename;
				loadData(AppContext.userLoginRsp.getName(), filename);
				break;
			// Message 3 ends the chain as an upload failure, closing the dialog that
			// onActivityResult opened.
			case 3:
				dialog.setDismiss();
				UIHelper.showToast(context, "头像成功失败！");
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 starts an upload; any other code, or a null imgPath extra, leaves the
		// screen unchanged. A resultCode of 1 with a null Intent would reach data.getStringExtra.
		if (resultCode == 1) {
			String imgPath  = data.getStringExtra("imgPath");
			if (imgPath != null) {
				dialog.show();
				new AsyncUploadFiles(handler).execute(imgPath);
			}
		}
	}
	
	/**
	 * 上传用户头像
	 * @param name
	 * @param imgUrl
	 */
	private void loadData(String name,final String imgUrl){
		FinalHttp fhttp = new FinalHttp();
		fhttp.configTimeout(15000);
		// Registers the uploaded path as the account's avatar, with a 15-second timeout.
		String url="http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageAvatarServlet?phone="+name+"&avatar="+imgUrl;
		fhttp.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				dialog.setDismiss();
				BaseHttpRspData baseRspData=OperateParse.getBaseHttpRspData(t.toString());
				if(baseRspData.getState()==0){
					String headUrl="http://" + AppContext.host("203.0.113.10") + ":8088"+imgUrl;
					AppContext.userHead=headUrl;
					imageLoader.displayImage(headUrl, headImage);
				}else{
					UIHelper.showToast(context, baseRspData.getDescribe());
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.setDismiss();
				UIHelper.showToast(context, "头像修改失败！");
			}
		});
	}
	
	/**
	 * 退出登录操作
	 * @param loginRsp
	 */
	private void logoutReq(UserLoginRsp loginRsp) {
		AjaxParams params = new AjaxParams();
		params.put("", loginRsp.getId());
		// The account id and online value from the login response are the only parameters sent.
		params.put("online", loginRsp.getOnline());
		LoginManager loginManager = new LoginManager(this);
		loginManager.setOnWebLoadListener(new AbstractManager.OnWebLoadListener<UserLoginPaser>() {

			@Override
			public void onPaserEnd(UserLoginPaser result) {
			}

			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoadEnd() {

			}

			@Override
			public void onLoadError(String error) {

			}
		});
		// The logout command goes to port 8081, and the params' string form is appended as the
		// rest of the query.
		String url = "http://" + AppContext.host("203.0.113.10") + ":8081/auth.do?" + "cmd=logout&"
				+ params.toString();
		// The request is started through LoginManager, and its outcome only reaches the empty
		// listener callbacks above.
		loginManager.startLoad(url);
	}
	
}
