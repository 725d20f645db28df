/*
 * Splash screen that registers three quote servers in the shared AppContext.serverInfos list,
 * starts background services and then waits for them to call back through refreshUI before
 * deciding where to send the user. Callbacks are told apart by a short request code. A
 * server-assignment result asks for host info. Code-download progress drives the progress bar.
 * Download completion or a code-read result leads to login(). login() either signs in
 * automatically with stored credentials over HTTP, using the URL from loginUrl, or opens the help
 * screen once and the login screen after that.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.entity.UserLoginReq;
import com.pelvania.hq.manager.AbstractManager;
import com.pelvania.hq.manager.LoginManager;
import com.pelvania.hq.paser.UserLoginPaser;
import com.pelvania.hq.service.DetectionService;
import com.pelvania.hq.utils.Base64;
import com.pelvania.hq.utils.MD5Util;
import com.pelvania.hq.utils.UIHelper;
import com.eguan.drivermonitor.manager.ServiceManager;
import com.jalrovel.hq.entity.ServerInfo;
import com.jalrovel.hq.service.CommonService;
import com.jalrovel.hq.service.HqCodeService;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.PreferencesUtil;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.Type;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.Global;
import com.umeng.analytics.MobclickAgent;

import java.util.zip.CRC32;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements UIListener so that StockService and HqCodeService, which are given this activity in
 * init(), can push progress and results into refreshUI.
 */
public class StartActivity extends Activity implements UIListener {
	private EGetData m_pGetData = new EGetData();
	private ProgressBar loadBar;
	private TextView loadText;
	private TextView typeText;
	private LinearLayout loadLayout;
	/**
	 * Per-market counts of received codes; refreshUI adds all seven together to get the bar's
	 * progress.
	 */
	private int m_nSZRcv = 0;
	private int m_nSHRcv = 0;
	private int m_nSFRcv = 0;
	private int m_nSCRcv = 0;
	private int m_nDCRcv = 0;
	private int m_nZCRcv = 0;
	private int m_nBHRcv = 0;
	private int loadprog = 0;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		context = this;
		// The flag defaults to true, so the channel string is written only on the first launch and
		// is never overwritten later.
		boolean isFirst = PreferencesUtil.getPreferenceBooleanData("APP_ISFIRST_KEY", true);
		if (isFirst){
			PreferencesUtil.setPreferenceStringData("APP_CHANNEL_KEY","PhoneG");
			PreferencesUtil.setPreferenceBooleanData("APP_ISFIRST_KEY", false);
		}

		ServiceManager.getInstance().startProgress(this, "YOUR_APP_KEY", "PhoneE");
		
		init();
    }
	
	@Override
    public void onResume() {
	    super.onResume();
        MobclickAgent.onResume(this);	
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	private void init(){

		loadBar = (ProgressBar) findViewById(R.id.loading_bar);
		typeText = (TextView) findViewById(R.id.load_type);
		loadText = (TextView) findViewById(R.id.load_text);
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);

		ServerInfo sinfo1 = new ServerInfo();
		sinfo1.setHost(AppContext.host("203.0.113.1"));
		sinfo1.setPort("8899");
		AppContext.serverInfos.add(sinfo1);

		ServerInfo sinfo1_1 = new ServerInfo();
		sinfo1_1.setHost(AppContext.host("203.0.113.2"));
		sinfo1_1.setPort("8899");
		AppContext.serverInfos.add(sinfo1_1);

		ServerInfo sinfo11_1 = new ServerInfo();
		sinfo11_1.setHost(AppContext.host("203.0.113.3"));
		sinfo11_1.setPort("8899");
		AppContext.serverInfos.add(sinfo11_1);
		
		// The activity is registered as the callback target before the services start, so their
		// first callbacks have somewhere to go.
		StockService.setInitActivity(this);
		HqCodeService.setUIListener(this);
		startService(new Intent(this, StockService.class));
		startService(new Intent(this, CommonService.class));
		startService(new Intent(this, DetectionService.class));
		
		// When offline the services are still started, but the user goes straight to LoginActivity
		// and the APP_VERSION_CODE_5 help-screen check is skipped.
		if(!NetStateUtil.isNetworkAvailable()){
			UIHelper.showToast(this, "网络连接失败!");
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// exit() ends with System.exit(0), so for the back key the super call below is never
		// reached.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		stopService(new Intent(this, StockService.class));
		stopService(new Intent(this, CommonService.class));
		stopService(new Intent(this, HqCodeService.class));
		stopService(new Intent(this, DetectionService.class));
		
		finish();
		System.exit(0);
	}
	
	@Override
	public void refreshUI(Object... params) {
		// Callbacks that arrive after finish() are ignored; params[0] is always the request code,
		// and the meaning of the later params depends on it.
		if(!isFinishing()){
			short req = (Short) params[0];
			if(req == Type.hqAssignId){
				int mold = (Integer) params[1];
				// A value of 0 means a server was assigned, so loading continues with a host info
				// request; any other value gives up on quotes and goes to login.
				if(mold == 0){
					m_pGetData.GetHostMoreInfo(this, (byte) 1);
				}else{
					UIHelper.showToast(this, "行情服务器连接失败！");
					login();
				}
			}else if(req == Type.hqAssignCode){
				loadLayout.setVisibility(View.VISIBLE);
				String loadStr = "";
				// The bar's maximum is re-read on every callback because the total may only be
				// known once the download has started.
				int maxLoad = Global.all_hq_code_count;
				loadBar.setMax(maxLoad);
				
				int progress = (Integer) params[1];
				int type = (Integer) params[2];
				String str = (String) params[3];
				
				// Only types 0, 1 and 7 store a count, and each stores the market's running total
				// rather than an increment, so repeated callbacks replace the value instead of
				// adding to it.
				if (type == 0) {
					m_nSZRcv = progress;
					loadStr = str;
				} else if (type == 1) {
					m_nSHRcv = progress;
					loadStr = str;
				} else if (type == 7) {
					m_nBHRcv = progress;
					loadStr = str;
				} else if (type == 100) {
					// all codes received
					loadLayout.setVisibility(View.GONE);
					stopService(new Intent(this, HqCodeService.class));
					login();
				}

				// Example: SZ at 1200 and SH at 800 with a maximum of 4000 gives a progress of
				// 2000, and the text shows 2000*100/4000 = 50%.
				loadprog = m_nSZRcv + m_nSHRcv + m_nSFRcv + m_nSCRcv + m_nDCRcv + m_nZCRcv + m_nBHRcv;
				loadBar.setProgress(loadprog);
				// Guards against division by zero while Global.all_hq_code_count is still 0.
				if(maxLoad != 0){
					loadText.setText(loadprog * 100 / maxLoad + "%");
				}
				
				typeText.setText(loadStr);
			}else if(req == Type.hqRedCode){
				// Login goes ahead whether the code read succeeded or failed; a failure only adds
				// a toast.
				int type = (Integer) params[1];
				if(type == 0){
					login();
				}else{
					UIHelper.showToast(this, "行情初始化失败！");
					login();
				}
			}
		}
	}
	
	private void login(){
		boolean isRemember = PreferencesUtil.getPreferenceBooleanData("REMEMBER_PASS_KEY", false);
		if(isRemember){
			String userName = PreferencesUtil.getPreferenceStringData("USER_NAME_KEY", "");
			String userPass = PreferencesUtil.getPreferenceStringData("USER_PASS_KEY", "");
			// The stored password is Base64 text, decoded using the platform's default charset.
			String password = new String(Base64.decode(userPass));
			// Missing credentials are treated the same as "remember" being off; APP_VERSION_CODE_5
			// is cleared the first time, so the help screen shows only once.
			if(userName == null || userName.length() <= 0 || password == null || password.length() <= 0){
				boolean isFirst = PreferencesUtil.getPreferenceBooleanData("APP_VERSION_CODE_5", true);
				if(isFirst){
					PreferencesUtil.setPreferenceBooleanData("APP_VERSION_CODE_5", false);
					startActivity(new Intent(this,HelpActivity.class));
					finish();
				}else{
					startActivity(new Intent(this,LoginActivity.class));
					finish();
				}
			}else{
				
				UserLoginReq loginReq = new UserLoginReq();
				loginReq.setAccount(userName);
				// The server receives an MD5 hash of the password, never the plain text, together
				// with the device MAC address.
				loginReq.setPassMD5(MD5Util.string2MD5(password));
				loginReq.setMac(UIHelper.getLocalMacAddress(context));
				loginReq(loginReq);
			}
		}else{
			boolean isFirst = PreferencesUtil.getPreferenceBooleanData("APP_VERSION_CODE_5", true);
			if(isFirst){
				PreferencesUtil.setPreferenceBooleanData("APP_VERSION_CODE_5", false);
				startActivity(new Intent(this,HelpActivity.class));
				finish();
			}else{
				startActivity(new Intent(this,LoginActivity.class));
				finish();
			}
		}
	}
	
	private void loginReq(UserLoginReq loginReq){
		LoginManager loginManager = new LoginManager(context);
		loginManager.setOnWebLoadListener(new AbstractManager.OnWebLoadListener<UserLoginPaser>() {
			
			@Override
			public void onLoadStart() {
			}
			
			@Override
			public void onLoadError(String msg) {
				// Network or parse errors fall back to the same help-screen-or-login choice as a
				// failed login.
				boolean isFirst = PreferencesUtil.getPreferenceBooleanData("APP_VERSION_CODE_5", true);
				if(isFirst){
					PreferencesUtil.setPreferenceBooleanData("APP_VERSION_CODE_5", false);
					startActivity(new Intent(StartActivity.this,HelpActivity.class));
					finish();
				}else{
					startActivity(new Intent(StartActivity.this,LoginActivity.class));
					finish();
				}
				
			}
			
			@Override
			public void onLoadEnd() {
			}
			
			@Override
			public void onPaserEnd(UserLoginPaser result) {
				
				// A result of 1 means success; the response is kept in static AppContext fields so
				// that later screens can read the login state.
				if(result.getLoginRsp().getResult()==1){

					AppContext.userLoginRsp = result.getLoginRsp();						
					AppContext.isLogin = true;
					
					PreferencesUtil.setPreferenceStringData("USER_NAME_KEY", AppContext.userLoginRsp.getName());
					String baiDuUserId = PreferencesUtil.getPreferenceStringData("BAIDU_USERID", "");
					String baiDuChannelId = PreferencesUtil.getPreferenceStringData("BAIDU_CHANNELID", "");
					// The push binding is sent without waiting; its outcome does not affect where
					// the user is sent next.
					PushMsgBind(AppContext.userLoginRsp.getName(),baiDuUserId,baiDuChannelId);
					
					boolean isFirst = PreferencesUtil.getPreferenceBooleanData("APP_VERSION_CODE_5", true);
					if(isFirst){
						PreferencesUtil.setPreferenceBooleanData("APP_VERSION_CODE_5", false);
						startActivity(new Intent(StartActivity.this,HelpActivity.class));
						finish();
					}else{
						startActivity(new Intent(StartActivity.this,MainActivity.class));
						finish();
					}
				}else{
					boolean isFirst = PreferencesUtil.getPreferenceBooleanData("APP_VERSION_CODE_5", true);
					if(isFirst){
						PreferencesUtil.setPreferenceBooleanData("APP_VERSION_CODE_5", false);
						startActivity(new Intent(StartActivity.this,HelpActivity.class));
						finish();
					}else{
						startActivity(new Intent(StartActivity.this,LoginActivity.class));
						finish();
					}
				}
				
			}
		});
		loginManager.startLoad(loginUrl(loginReq));
		
	}

	/** The login request's URL, as the auto login here and LoginActivity send it. */
	static String loginUrl(UserLoginReq loginReq){
		// The parameter order and the empty fields matter, because the CRC below is computed over
		// this exact query string.
		AjaxParams params = new AjaxParams();
		params.put("cmd","login");
		params.put("encodetype", "1");
		params.put("id", loginReq.getAccount());
		params.put("pwd", loginReq.getPassMD5());
		// The colons are stripped from the MAC address, so "aa:bb:cc" is sent as "aabbcc".
		params.put("mac", loginReq.getMac().replace(":",""));
		params.put("cpu","");
		params.put("diskid", "");
		params.put("campainid", "0");
		params.put("phone", "");
		params.put("opt", "");
		params.put("exemd5", "");
		params.put("otherinfo", "");
		
		// checksum over the query string, sent as the crc parameter
		CRC32 crc32 = new CRC32();
		// The bytes use the default charset; getValue() returns an unsigned 32-bit value from 0 to
		// 4294967295, which is sent in decimal.
		crc32.update(params.toString().getBytes());
		
		// crc is appended after the checksummed part, so it is not itself included in the
		// checksum.
		return "http://" + AppContext.host("203.0.113.3") + ":8081/auth.do?"+params.toString()+"&crc="+String.valueOf(crc32.getValue());
	}
	
	static void PushMsgBind(String phone, String baiDuUserId, String baiDuChannelId){
		// The values are concatenated into the URL as they are, without encoding.
		String url = "http://" + AppContext.host("203.0.113.3") + ":8088/servlet/PageBindServlet?phone=" + phone + "&userId=" + baiDuUserId + "&channelId=" + baiDuChannelId;
		FinalHttp finalHttp = new FinalHttp();
		// The callback overrides nothing, so the response and any failure are ignored.
		finalHttp.get(url, new AjaxCallBack<Object>() {});
	}
	
}
