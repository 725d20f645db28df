/*
 * Shows one stock's quote and chart in landscape. It reads the stock code and market code from the
 * intent, embeds an EComView chart and steers it with SetPad/PadMsg calls from a period tab bar,
 * an indicator tab bar and a price-adjustment popup. onStart asks for the current quote. Replies
 * and timer ticks come back through refreshUI, which passes raw data and timers to the chart's
 * m_thControl and fills the header text views. From onResume to onPause a single-thread scheduler
 * posts to a Handler every AppContext.hqRefreshRate seconds, and each post requests fresh data and
 * fires chart timer 4099.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.pelvania.hq.views.TQWindow;
import com.pelvania.hq.views.TabPageIndicator;
import com.pelvania.hq.views.TabView;
import com.jalrovel.hq.entity.PopTypeData;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EComView;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.Global;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.jalrovel.hq.volume.BaseVolume;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 行情分析(横屏页面)
 */
public class StockLandActivity extends Activity implements View.OnClickListener, UIListener{
	
	private Intent intent;
	
	private TextView tv_name, tv_code, tv_nowprice, tv_zhangfu;
	
	/**
	 * True while the period bar is shown and false while the indicator bar is shown. onClick flips
	 * it and changeBtnState reads it to style the two buttons.
	 */
	private boolean isPeriod = true;
	
	private TabPageIndicator slideNaviBarPeriod;
	private TabPageIndicator slideNaviBarKpi;
	private Button btnLeft;
	private Button btnRight;
	private Button btn_fuquan;
	
	
	/**
	 * Passed as the view type in every timed GetCurrStockData request, and it stays 0 in this
	 * class.
	 */
	private int taskViewType = 0;
	/**
	 * Used when the intent carries no "code" extra, and its leading "6" then makes the default
	 * market code 1.
	 */
	private String code = "600812";
	/**
	 * -1 means unset, and onCreate always replaces it with either the intent value or a value
	 * derived from the code.
	 */
	private short setcode = -1; //市场代码
	private short xsflag;
	private int curPad = 1; //当前列表 1=走势  2=指标
	
	/**
	 * These ids and TQ/NOTQ below go as the first argument of mEComView.PadMsg. The second and
	 * third arguments depend on the id.
	 */
	private final int ZBINDEX = 6046;		// 切换属性
	private final int PERIOD = 6025;		//本地切换周期
	
	private final int TQ = 1149;		//设置复权
	private final int NOTQ = 1150;	//不复权
	
	private EComView mEComView;
	private sim_codeinfo mSimcodeinfo; 
	/**
	 * A one-element array that onStart refills on every start for GetMultiCurrStockDataEx.
	 */
	private sim_codeinfo[] codeinfos = new sim_codeinfo[1];
	/**
	 * Set on the first timeout callback (type 10000) and never reset here, so later timeouts stay
	 * silent until the activity is recreated.
	 */
	private boolean isPromote = false; //每次超时只弹框提示一次
	
	private EGetData mEgetData = new EGetData();
	
	private LoadingDialog loadingDialog;
	private ScheduledExecutorService mScheduledExecutorService; 
	
	private DecimalFormat df = new DecimalFormat("#0.00"); 
	/**
	 * Three-decimal format, used by refreshUI when xsflag is 3. Otherwise df gives two decimals.
	 */
	private DecimalFormat dfjj = new DecimalFormat("#0.000");
	
	private TQWindow tqWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		intent = getIntent();
		
		// 全局变量初始化
		Global.g_nCurentPad = 1;	// 行情走势界面
		// Tab 0 of the indicator bar maps to 19, so the right button's restore switch selects tab
		// 0 until an indicator is chosen.
		Global.g_nLastZb = 19;	// 上一个主属性
		
		loadingDialog = new LoadingDialog(this, R.style.CustomProgressDialog);

		UIHelper.activities.add(this); //添加到activity队列
		
		// 获取intent对象intent中的data对象
		Serializable codeObj = intent.getSerializableExtra("code"); 
		Serializable setcodeObj = intent.getSerializableExtra("setcode");
		
		// setcode is read from the intent only when a code is also present. String.valueOf lets
		// the extra arrive as a Short or a String, but non-numeric text throws
		// NumberFormatException.
		if(codeObj!=null){
			code = ((String)codeObj).trim();
			if(setcodeObj!=null){
				setcode = Short.parseShort(String.valueOf(setcodeObj));
			}
		}
		
		// With no market code given, "600812" becomes 1 and "000001" becomes 0.
		if (setcode == -1) {
			setcode = code.startsWith("6") ? (short)1 : 0;
		}
		
		setContentView(R.layout.activity_stock_land);
		
		tv_name = (TextView)findViewById(R.id.name);
		tv_code = (TextView)findViewById(R.id.code);
		tv_nowprice = (TextView)findViewById(R.id.nowprice);
		tv_zhangfu = (TextView)findViewById(R.id.zhangfu);
		
		// Must run before the tab bars and btn_fuquan are used below, because it assigns those
		// fields.
		init();
		
		// 周期
		slideNaviBarPeriod.initTab(getResources().getStringArray(R.array.stock_period));
		// Tab 0 returns the chart to pad 1 and hides the adjustment button. Tabs 1 to 7 show pad 2
		// with periods 4, 5, 8 (0 when already on pad 2), 1, 2, 3 and 7. Tabs 1 and 2 set
		// AppContext.fxt_type to 1 and the rest set it to 0.
		slideNaviBarPeriod.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
			@Override
			public void tabChange(TabView tabView) {
				int nIndex = tabView.getIndex();
				if(nIndex == 0){
					if(curPad==2){
						mEComView.SetPad(1, 0);
					}
					curPad = 1;
					btn_fuquan.setVisibility(View.GONE);
				} else {
					if(curPad==1){
						curPad = 2;
					}
					if(nIndex == 1){
						AppContext.fxt_type = 1;
						// SetPad switches pad and period together when the chart is not on pad 2.
						// Otherwise a PERIOD message changes only the period.
						if(mEComView.getPad()!=2){
							mEComView.SetPad(2, 4);
						}else{
							mEComView.PadMsg(PERIOD, 4, 0);
						}
						
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if(nIndex == 2){
						AppContext.fxt_type = 1;
						if(mEComView.getPad()!=2){
							mEComView.SetPad(2, 5);
						}else{
							mEComView.PadMsg(PERIOD, 5, 0);
						}
						
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if(nIndex == 3){
						AppContext.fxt_type = 0;
						if(mEComView.getPad()!=2){
							mEComView.SetPad(2, 8);
						}else{
							mEComView.PadMsg(PERIOD, 0, 0);
						}
						
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if(nIndex == 4){
						AppContext.fxt_type = 0;
						if(mEComView.getPad()!=2){
							mEComView.SetPad(2, 1);
						}else{
							mEComView.PadMsg(PERIOD, 1, 0);
						}
						
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if(nIndex == 5){
						AppContext.fxt_type = 0;
						if(mEComView.getPad()!=2){
							mEComView.SetPad(2, 2);
						}else{
							mEComView.PadMsg(PERIOD, 2, 0);
						}
						
						btn_fuquan.setVisibility(View.VISIBLE);
					}else if(nIndex == 6){
						AppContext.fxt_type = 0;
						if(mEComView.getPad()!=2){
							mEComView.SetPad(2, 3);
						}else{
							mEComView.PadMsg(PERIOD, 3, 0);
						}
						
						btn_fuquan.setVisibility(View.VISIBLE);
					}else if(nIndex == 7){
						AppContext.fxt_type = 0;
						if(mEComView.getPad()!=2){
							mEComView.SetPad(2, 7);
						}else{
							mEComView.PadMsg(PERIOD, 7, 0);
						}
						
						btn_fuquan.setVisibility(View.VISIBLE);
					}
					
				}
			}
		});
		
		// 指标
		slideNaviBarKpi.initTab(getResources().getStringArray(R.array.stock_kpi));
		// Any indicator tab first forces pad 2. Indices 0 to 6 then send ZBINDEX with the pairs
		// (19,0), (0,1), (14,14), (11,11), (15,15), (18,0) and (16,0).
		slideNaviBarKpi.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
			@Override
			public void tabChange(TabView tabView) {
				int nIndex = tabView.getIndex();
				if(mEComView.getPad() != 2){
					curPad = 2;
					mEComView.SetPad(2, 0);
					btn_fuquan.setVisibility(View.VISIBLE);
				}
				if(nIndex == 0){
					mEComView.PadMsg(ZBINDEX, 19, 0);
				} else if(nIndex == 1){
					mEComView.PadMsg(ZBINDEX, 0, 1);
				} else if(nIndex == 2){
					mEComView.PadMsg(ZBINDEX, 14, 14);
				} else if(nIndex == 3){
					mEComView.PadMsg(ZBINDEX, 11, 11);
				} else if(nIndex == 4){
					mEComView.PadMsg(ZBINDEX, 15, 15);
				} else if(nIndex == 5){
					mEComView.PadMsg(ZBINDEX, 18, 0);
				} else if(nIndex == 6){
					mEComView.PadMsg(ZBINDEX, 16, 0);
				}
			}
		});
				
		FrameLayout flayoutTemp = (FrameLayout)findViewById(R.id.comview_zst);
		
		mEComView = new EComView(this, this);
		// The stock is looked up by market code and code. The resulting index goes to the chart
		// under message 5084 before the view joins the layout.
		int index = mEgetData.GetIndex(setcode, code);  
		mSimcodeinfo = mEgetData.GetMemStkInfo(index);		
		// A value of 3 selects three-decimal price formatting in refreshUI.
		xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
		mEComView.PadMsg(5084, index, 0);
		flayoutTemp.addView(mEComView);
		
		// Hidden at first because the screen opens on the trend pad.
		btn_fuquan.setVisibility(View.GONE);
		btn_fuquan.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				tqWindow.showAsDropDown(v);
			}
		});
		
		// The label follows Global.g_chuquan values 0, 1 and 2. Any other value keeps the layout's
		// text.
		switch (Global.g_chuquan) {
		case 0:
			btn_fuquan.setText("不复权");
			break;
		case 1:
			btn_fuquan.setText("前复权");
			break;
		case 2:
			btn_fuquan.setText("后复权");
			break;

		default:
			break;
		}
		
		if (Global.g_nCurentPad == 2) {
			curPad = 2; //当前是指标
			btn_fuquan.setVisibility(View.VISIBLE);
			// This is the reverse of the period tab listener: period 0→tab 3, 4→1, 5→2, 7→7, 1→4,
			// 2→5, 3→6. Anything else goes to tab 0.
			switch (Global.g_nLastPeriod) {
			case 0:
				slideNaviBarPeriod.setCurrentItem(3);
				break;
			case 4:
				slideNaviBarPeriod.setCurrentItem(1);
				break;
			case 5:
				slideNaviBarPeriod.setCurrentItem(2);
				break;
			case 7:
				slideNaviBarPeriod.setCurrentItem(7);
				break;
			case 1:
				slideNaviBarPeriod.setCurrentItem(4);
				break;
			case 2:
				slideNaviBarPeriod.setCurrentItem(5);
				break;
			case 3:
				slideNaviBarPeriod.setCurrentItem(6);
				break;
			default:
				slideNaviBarPeriod.setCurrentItem(0);
				break;
			}
		}
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		List<PopTypeData> tqs = BaseVolume.getTQPop();
		tqWindow = new TQWindow(this, tqs);
		tqWindow.setOnPopupWindowClickListener(new TQWindow.OnPopupWindowClickListener() {
			
			@Override
			public void onPopupWindowItemClick(int position) {
				// The list that built the popup is indexed by the clicked position, and the item's
				// type goes to setTQMenu.
				PopTypeData data = tqs.get(position);
				btn_fuquan.setText(data.getName());
				setTQMenu(data.getType());
			}
		});
	}
	
	/**
	 * The types of BaseVolume.getTQPop: 0 (前复权) sends TQ 1, 1 (不复权) sends NOTQ and 2 (后复权)
	 * sends TQ 2. Any other type sends nothing.
	 */
	private void setTQMenu(int type) {
		switch (type) {
		case 0:
			mEComView.PadMsg(TQ, 1, 0);
			break;
		case 1:
			mEComView.PadMsg(NOTQ, 0, 0);
			break;
		case 2:
			mEComView.PadMsg(TQ, 2, 0);
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		// The loading dialog is shown only when a request is sent. refreshUI dismisses it at the
		// start of every callback, and with no network only a toast appears.
		if(NetStateUtil.isNetworkAvailable()){
			loadingDialog.show();
			sim_codeinfo simcodeinfo = new sim_codeinfo();
			simcodeinfo.setcode = setcode;
			// The code is turned into bytes with the platform default charset.
			simcodeinfo.Code = code.getBytes();
			codeinfos[0] = simcodeinfo;
	    	EGetData.GetMultiCurrStockDataEx(StockLandActivity.this,codeinfos,0,(short) 1011);
			}else {
				UIHelper.showToast(StockLandActivity.this, "没有网络连接,请设置!");
			}
	}
	
	/**
	 * Binds the tab bars and the three buttons. It needs setContentView to have run.
	 */
	private void init() {
		slideNaviBarPeriod = (TabPageIndicator)findViewById(R.id.slide_bar_period);
		slideNaviBarKpi = (TabPageIndicator)findViewById(R.id.slide_bar_kpi);
		
		btnLeft = (Button)findViewById(R.id.btn_left);
		btnRight = (Button)findViewById(R.id.btn_right);
		btn_fuquan = (Button)findViewById(R.id.btn_fuquan);
	}
	
	@Override
	public void onClick(View view) {
		// The left button acts only when indicators are shown. It brings back the period bar and,
		// if tab 0 is selected there, the trend pad. The right button acts only when periods are
		// shown. It switches to indicators on pad 2 and restores the indicator tab from
		// Global.g_nLastZb, using the reverse of the indicator listener's mapping. Unknown values
		// leave the selection as it is.
		switch (view.getId()) {
		case R.id.btn_left:
			if(!isPeriod){
				isPeriod = true;
				changeBtnState();
				
				if(slideNaviBarPeriod.getCurrIndex() == 0){
					mEComView.SetPad(1, 0);
					btn_fuquan.setVisibility(View.GONE);
				}
			}
			break;
		
		case R.id.btn_right:
			if(isPeriod){
				isPeriod = false;
				btn_fuquan.setVisibility(View.VISIBLE);
				changeBtnState();
				mEComView.SetPad(2, 0);
				
				switch (Global.g_nLastZb) {
				case 0:
					slideNaviBarKpi.setCurrentItem(1);
					break;
				case 14:
					slideNaviBarKpi.setCurrentItem(2);
					break;
				case 11:
					slideNaviBarKpi.setCurrentItem(3);
					break;
				case 15:
					slideNaviBarKpi.setCurrentItem(4);
					break;
				case 16:
					slideNaviBarKpi.setCurrentItem(6);
					break;
				case 18:
					slideNaviBarKpi.setCurrentItem(5);
					break;
				case 19:
					slideNaviBarKpi.setCurrentItem(0);
					break;
				default:
					break;
				}
			}
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void changeBtnState(){
		// Exactly one bar is visible at a time. The active button gets btn_stock_select with black
		// text and the other gets btn_stock_normal with white text.
		slideNaviBarPeriod.setVisibility(isPeriod ? View.VISIBLE : View.GONE);
		slideNaviBarKpi.setVisibility(isPeriod ? View.GONE : View.VISIBLE);
		if(isPeriod){
			btnLeft.setBackgroundResource(R.drawable.btn_stock_select);
			btnLeft.setTextColor(getResources().getColor(R.color.black));
			btnRight.setBackgroundResource(R.drawable.btn_stock_normal);
			btnRight.setTextColor(getResources().getColor(R.color.white));
		} else {
			btnLeft.setBackgroundResource(R.drawable.btn_stock_normal);
			btnLeft.setTextColor(getResources().getColor(R.color.white));
			btnRight.setBackgroundResource(R.drawable.btn_stock_select);
			btnRight.setTextColor(getResources().getColor(R.color.black));
		}
	}

	@Override
	public synchronized void refreshUI(Object... obj) {
		try{
			// The dialog is dismissed before the isFinishing check so that it closes even when a
			// late reply is dropped.
			loadingDialog.setDismiss();
			
			if (isFinishing()) {
				return ;
			}
			int type = (Integer) obj[0];
			if (type == 0) {
				short req_code = (Short) obj[1];
				byte[] data = (byte[]) obj[2];
				Bundle b = (Bundle) obj[4];
				mEComView.setSyn_buf(data, b);
				mEComView.m_thControl.onReceiveData(req_code);
			} else if (type == 1) {
				int wParam = (Integer)obj[2];
				int lParam = (Integer)obj[3];
				mEComView.m_thControl.OnTimer(wParam, lParam);
			} else if (type == 2) {
				int req_code = (Short) obj[1];
				switch (req_code) {
				// Only quote request 1315 with expansion type 0 updates the header. Other codes
				// and types are ignored.
				case 1315: {
					sim_hqinfo[] m_Hq = (sim_hqinfo[]) obj[2];
					int nExpType = (Integer) obj[3];
					if (nExpType == 0) {
						String stockCode = new String(m_Hq[0].code);
						
						String name = stockCode;
						if (mSimcodeinfo != null){
							// The name is decoded from GBK bytes. The stock code is the fallback
							// when no stock info was found.
							name = new String(mSimcodeinfo.Name, "GBK");
						}
						
						double zhangdie = 0, zf = 0;
						// The change is computed only when the price is above 0. Otherwise it
						// shows 0.00. For example, Now=10.5 and Close=10 give 0.50 and 5.00%. A
						// Close of 0 with Now above 0 makes zf infinite.
						if(mSimcodeinfo != null && m_Hq[0].Now > 0){
							zhangdie = m_Hq[0].Now - m_Hq[0].Close; //涨跌
							zf = 100 * (m_Hq[0].Now - m_Hq[0].Close)/m_Hq[0].Close;
						}
						
						tv_code.setText(stockCode);
						tv_name.setText(name + " ");
						
						// With flag 3 both price and change get three decimals while the
						// percentage keeps two. Otherwise the price goes through
						// UIHelper.formatPrice.
						if(xsflag==3){
							tv_nowprice.setText(dfjj.format(m_Hq[0].Now));
							tv_zhangfu.setText(dfjj.format(zhangdie)+"   "+df.format(zf)+"%");
						}else{
							tv_zhangfu.setText(df.format(zhangdie)+"   "+df.format(zf)+"%");
							tv_nowprice.setText(UIHelper.formatPrice(m_Hq[0].Now));
						}
						
						// Red means above the previous close and green below it. -1 is the colour
						// int 0xFFFFFFFF, opaque white, for no change.
						if (m_Hq[0].Now > m_Hq[0].Close) {
							tv_zhangfu.setTextColor(getResources().getColor(R.color.red));
							tv_nowprice.setTextColor(getResources().getColor(R.color.red));
						} else if (m_Hq[0].Now < m_Hq[0].Close) {
							tv_zhangfu.setTextColor(getResources().getColor(R.color.green));
							tv_nowprice.setTextColor(getResources().getColor(R.color.green));
						} else {
							tv_zhangfu.setTextColor(-1);
							tv_nowprice.setTextColor(-1);
						}
					}
				}	
					break;

				default:
					break;
				}
			} else if(type == 10000){
				if(!isPromote){
					UIHelper.showToast(StockLandActivity.this, "行情数据请求超时！");
					isPromote = true;
				}
			}
		} catch (Exception e) {
			UIHelper.showToast(StockLandActivity.this, "行情数据请求失败！");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only a turn to portrait acts. It starts the portrait screen with the same "code" and
		// "setcode" extras, the latter a Short, and finishes this one.
		int orientation = this.getResources().getConfiguration().orientation;
		switch (orientation) {
		// 当前为竖屏模式
		case Configuration.ORIENTATION_PORTRAIT:
			Intent intent = new Intent();
			intent.setClass(StockLandActivity.this,StockPortraitActivity.class);
			
			intent.putExtra("code", code);
			intent.putExtra("setcode", setcode);
			
			startActivity(intent);
			this.finish();//销毁当前横屏界面

			break;
		default:
			break;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEComView = null;
		slideNaviBarPeriod = null;
		slideNaviBarKpi = null;
		// stopTask also runs here, so the scheduler is shut down even if onPause did not stop it.
		stopTask();
		System.gc();
	}
	
	public void startTask(){
		// Calling stopTask first keeps at most one scheduler alive. The first tick comes after
		// hqRefreshRate seconds and the next ones every hqRefreshRate seconds, and a rate of 0 or
		// less makes scheduleAtFixedRate throw IllegalArgumentException.
		stopTask();
		int time = AppContext.hqRefreshRate;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(); 
		mScheduledExecutorService.scheduleAtFixedRate(new StockLandTask(), time, time, TimeUnit.SECONDS); 
	}
	
	public void stopTask(){
		if(mScheduledExecutorService != null){
			// shutdownNow interrupts a running tick. Clearing the field makes a second call do
			// nothing.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {  
	    	if(NetStateUtil.isNetworkAvailable()){
	    		EGetData.GetCurrStockData(StockLandActivity.this, setcode, code, taskViewType, (short) 2002);
	    		try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} //休眠0.2秒
	    		
	    		mEComView.m_thControl.OnTimer(4099, 0);
	    	}
	    }  
	};  
	
	private class StockLandTask implements Runnable {  
		  
	    public void run() {  
	    	// Only an empty message is posted, so the request and chart work run on the handler's
	    	// thread and not on the scheduler thread.
	    	synchronized (mScheduledExecutorService) {      	  
	    		handler.sendEmptyMessage(0);  
	    	}  
	    }  
	}  

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping on pause and restarting in onResume keeps refresh ticks to the time the screen
		// is in the foreground.
		stopTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTask();
	}
	
}
