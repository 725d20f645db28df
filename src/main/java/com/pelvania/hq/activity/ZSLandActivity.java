/*
 * Shows a landscape stock chart screen. onCreate reads "code" and "setcode" from the intent,
 * places an EComView chart in a frame layout, and sets up two tab strips. Their taps become
 * SetPad/PadMsg calls on the chart. onStart makes one EGetData.GetMultiCurrStockDataEx call behind
 * a loading dialog. Between onResume and onPause, a single-thread scheduler posts to the handler
 * every AppContext.hqRefreshRate seconds, and each post issues a request and ticks the chart.
 * Replies come back through refreshUI. Type 0 buffers go to the chart, and type 2 request 1315
 * fills the header. Turning to portrait starts ZSPortraitActivity with the same code and finishes
 * this one.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.pelvania.hq.views.TabPageIndicator;
import com.pelvania.hq.views.TabPageIndicator.OnTabChangeListener;
import com.pelvania.hq.views.TabView;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EComView;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.Global;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ZSLandActivity extends Activity implements OnClickListener, UIListener {

	/**
	 * True while the period strip is shown and false while the indicator strip is shown; onClick
	 * flips it and changeBtnState redraws both strips from it.
	 */
	private boolean isPeriod = true;
	private Button btnLeft, btnRight;
	private TabPageIndicator slideNaviBarPeriod, slideNaviBarKpi;
	private EComView mEComView;
	private int taskViewType = 0;
	private Intent intent;
	/**
	 * Used when the intent has no "code" extra; setcode stays -1 when either extra is missing.
	 */
	private String code = "600812";
	private short setcode = -1;
	/**
	 * Holds only 1 or 2, the pad that period tab 0 or tabs 1 to 7 last asked for.
	 */
	private int curPad = 1;
	private ScheduledExecutorService mScheduledExecutorService;
	private LoadingDialog loadingDialog;
	/**
	 * These are the first PadMsg arguments: ZBINDEX for indicator tabs and PERIOD for period tabs.
	 */
	private final int ZBINDEX = 6046;
	private final int PERIOD = 6025;
	private TextView tv_name, tv_code, tv_nowprice, tv_zhangfu;

	/**
	 * A single slot that onStart refills each time before requesting multi-stock data.
	 */
	private sim_codeinfo[] codeinfos = new sim_codeinfo[1];
	private sim_codeinfo mSimcodeinfo;
	private Object codeObject;
	/**
	 * Keeps the timeout toast to once per activity instance.
	 */
	private boolean isPromote = false;
	private Button btn_fuqyan;
	private EGetData mEgetData = new EGetData();
	/**
	 * Rounds to two decimals, for example 12.3456 becomes "12.35" and 0 becomes "0.00".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	// periodic refresh: request current quote, then let the chart view update
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		
		// Runs on the thread that owns the handler, so the 200 ms sleep holds that thread between
		// issuing the 1002 request and the 4099 timer tick.
		@Override
		public void handleMessage(Message msg) {
			// When offline, neither the request nor the chart tick happens for this round.
			if(!NetStateUtil.isNetworkAvailable())
				return;
			// A null mSimcodeinfo means the code lookup failed, and then only the timer tick runs.
			if (mSimcodeinfo != null)
				EGetData.GetCurrStockData(ZSLandActivity.this,
						setcode, (String) codeObject, taskViewType, (short) 1002);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mEComView.m_thControl.OnTimer(4099, 0);
			
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		// These globals reset on every creation, so a new screen starts on pad 1 with indicator
		// 19, which is tab 0 in onClick.
		Global.g_nCurentPad = 1;
		Global.g_nLastZb = 19;
		intent = getIntent();
		loadingDialog = new LoadingDialog(this, R.style.CustomProgressDialog);
		codeObject = intent.getSerializableExtra("code");
		Serializable setcodeObject = intent.getSerializableExtra("setcode");
		if (codeObject != null) {
			code = ((String) codeObject).trim();
			if (setcodeObject != null) {
				// Parses the extra's string form, so a Short or a numeric String both work;
				// non-numeric text throws NumberFormatException here.
				setcode = Short.parseShort(String.valueOf(setcodeObject));
			}
		}

		setContentView(R.layout.activity_stock_land);

		tv_name = (TextView) findViewById(R.id.name);
		tv_code = (TextView) findViewById(R.id.code);
		tv_nowprice = (TextView) findViewById(R.id.nowprice);
		tv_zhangfu = (TextView) findViewById(R.id.zhangfu);
		// Must run before the tab setup below, because it looks up both tab strips.
		init();
		slideNaviBarPeriod.initTab(getResources().getStringArray(
				R.array.stock_period));
		slideNaviBarPeriod
				.setOnTabChangeListener(new OnTabChangeListener() {
					// Tab 0 returns to pad 1, but only calls SetPad when coming from pad 2. Tabs 1
					// to 7 use pad 2, sending SetPad(2, n) if the chart is on another pad, or else
					// PadMsg(PERIOD, n, 0). The tab-to-n map is 1→4, 2→5, 4→1, 5→2, 6→3, 7→7, and
					// for tab 3 it is SetPad 8 or PadMsg 0. fxt_type is 1 for tabs 1 and 2 and 0
					// otherwise.
					public void tabChange(TabView tabView) {
						int index = tabView.getIndex();
						if (index == 0) {
							if (curPad == 2) {
								mEComView.SetPad(1, 0);
							}
							curPad = 1;
						} else {
							if (curPad == 1) {
								curPad = 2;
							}
							if (index == 1) {
								AppContext.fxt_type = 1;
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 4);
								} else {
									mEComView.PadMsg(PERIOD, 4, 0);
								}
							} else if (index == 2) {
								AppContext.fxt_type = 1;
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 5);
								} else {
									mEComView.PadMsg(PERIOD, 5, 0);
								}
							} else if (index == 3) {
								AppContext.fxt_type = 0;
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2,
											8);
								} else {
									mEComView.PadMsg(PERIOD, 0, 0);
								}
							} else if (index == 4) {
								AppContext.fxt_type = 0;
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2,
											1);
								} else {
									mEComView.PadMsg(PERIOD, 1, 0);
								}
							} else if (index == 5) {
								AppContext.fxt_type = 0;
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2,
											2);
								} else {
									mEComView.PadMsg(PERIOD, 2, 0);
								}
							} else if (index == 6) {
								AppContext.fxt_type = 0;
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2,
											3);
								} else {
									mEComView.PadMsg(PERIOD, 3, 0);
								}
							} else if (index == 7) {
								AppContext.fxt_type = 0;
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2,
											7);
								} else {
									mEComView.PadMsg(PERIOD, 7, 0);
								}
							}
						}
					}
				});

		slideNaviBarKpi.initTab(getResources().getStringArray(R.array.stock_kpi));
		slideNaviBarKpi.setOnTabChangeListener(new OnTabChangeListener() {

			@Override
			public void tabChange(TabView tabView) {
				// First forces pad 2 with SetPad(2, 0), then sends the tab's indicator pair; for
				// example tab 2 sends (14, 14) and tab 5 sends (18, 0).
				int index = tabView.getIndex();
				if(mEComView.getPad()!=2){
					curPad = 2;
					mEComView.SetPad(2, 0);
				}
				if (index == 0) {
					mEComView.PadMsg(ZBINDEX, 19, 0);
				} else if (index == 1) {
					mEComView.PadMsg(ZBINDEX, 0, 1);
				} else if (index == 2) {
					mEComView.PadMsg(ZBINDEX, 14, 14);
				} else if (index == 3) {
					mEComView.PadMsg(ZBINDEX, 11, 11);
				} else if (index == 4) {
					mEComView.PadMsg(ZBINDEX, 15, 15);
				} else if (index == 5) {
					mEComView.PadMsg(ZBINDEX, 18, 0);
				} else if (index == 6) {
					mEComView.PadMsg(ZBINDEX, 16, 0);
				}
				
			}
		});
		FrameLayout layout = (FrameLayout) findViewById(R.id.comview_zst);
		mEComView = new EComView(this, this);
		// The lookup result gates every request in onStart and the handler; null disables them.
		mSimcodeinfo = mEgetData.GetMemStkInfo(code.getBytes());
		int index = mEgetData.GetIndex(setcode, (String) codeObject);
		// Sends message 5084 with the stock's index before the view is attached to the layout.
		mEComView.PadMsg(5084, index, 0);
		layout.addView(mEComView);
		btn_fuqyan = (Button) findViewById(R.id.btn_fuquan);
		btn_fuqyan.setVisibility(View.GONE);

		// g_nCurentPad was set to 1 at the top of onCreate, so this branch runs only if the chart
		// calls since then set it to 2. It selects the period tab matching g_nLastPeriod, which is
		// the reverse of the map above; for example period 4 selects tab 1.
		if (Global.g_nCurentPad == 2) {
			curPad = 2;
			switch (Global.g_nLastPeriod) {
			case 0:
				slideNaviBarPeriod.setCurrentItem(3);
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
			case 4:
				slideNaviBarPeriod.setCurrentItem(1);
				break;
			case 5:
				slideNaviBarPeriod.setCurrentItem(2);
				break;
			case 7:
				slideNaviBarPeriod.setCurrentItem(7);
				break;
			default:
				slideNaviBarPeriod.setCurrentItem(0);
			}
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		if(!NetStateUtil.isNetworkAvailable())
			return;
		// The dialog shown here is dismissed at the start of refreshUI for any reply, including
		// errors.
		if (mSimcodeinfo != null) {
			loadingDialog.show();
			sim_codeinfo codeinfo = new sim_codeinfo();
			codeinfo.setcode = setcode;
			codeinfo.Code = code.getBytes();
			codeinfos[0] = codeinfo;
			EGetData.GetMultiCurrStockDataEx(this, codeinfos, 0,
					(short) 1011);
		}
	}
	private void init() {
		slideNaviBarPeriod = (TabPageIndicator) findViewById(R.id.slide_bar_period);
		slideNaviBarKpi = (TabPageIndicator) findViewById(R.id.slide_bar_kpi);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		((View) findViewById(R.id.back_btn)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
							finish();				
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returning to periods resets the chart to pad 1 only when period tab 0 is selected; other
		// tabs keep the chart as it is.
		case R.id.btn_left:
			if (!isPeriod) {
				isPeriod = true;
				changeBtnState();
				if (slideNaviBarPeriod.getCurrIndex() == 0) {
					mEComView.SetPad(1, 0);
				}
			}
			break;
		case R.id.btn_right:
			if (isPeriod) {
				isPeriod = false;
				changeBtnState();
				// Reselects the indicator tab that matches Global.g_nLastZb; a value outside the
				// listed cases leaves the strip's selection unchanged.
				mEComView.SetPad(2, 0);
				
				switch (Global.g_nLastZb) {
				case 19:
					slideNaviBarKpi.setCurrentItem(0);
					break;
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
				case 18:
					slideNaviBarKpi.setCurrentItem(5);
					break;
				case 16:
					slideNaviBarKpi.setCurrentItem(6);
					break;
				default:
					break;
				}
			}
			break;
		}

	}

	/**
	 * Exactly one strip is visible at a time, and the active button gets the select drawable with
	 * black text.
	 */
	private void changeBtnState() {
		slideNaviBarPeriod.setVisibility(isPeriod ? View.VISIBLE : View.GONE);
		slideNaviBarKpi.setVisibility(!isPeriod ? View.VISIBLE : View.GONE);
		if (isPeriod) {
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
	public synchronized void refreshUI(Object... params) {
		try {
			loadingDialog.setDismiss();
			if (!isFinishing()) {
				int type = (Integer) params[0];
				if (type == 0) {
					short req = ((Short) params[1]).shortValue();
					byte[] data = (byte[]) params[2];
					Bundle b = (Bundle) params[4];
					mEComView.setSyn_buf(data, b);
					mEComView.m_thControl.onReceiveData(req);
				} else if (type == 1) {

				} else if (type == 2) {// 解析行情数据
					int req = ((Short) params[1]).shortValue();
					sim_hqinfo m_Hq;
					switch (req) {
					case 1315:
						m_Hq = ((sim_hqinfo[]) params[2])[0];
						int exceptionType = (Integer) params[3];
						if (exceptionType == 0) {
							String tempCode = new String(m_Hq.code);
							// Looks the stock up again using the reply's setcode and this screen's
							// code; a miss leaves the raw code string as the displayed name.
							mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode,code);
							String codeName = tempCode;
							if (mSimcodeinfo != null) {
								codeName = new String(mSimcodeinfo.Name, "GBK");
							}
							double zf = 0;
							double zd = 0;
							// For example, Now 10.50 and Close 10.00 give zd 0.50 and zf 5.00,
							// shown as "0.50   5.00%". Without a lookup hit, or when Now is 0 or
							// below, both values show 0.00.
							if (mSimcodeinfo != null && m_Hq.Now > 0) {
								zd = m_Hq.Now - m_Hq.Close;
								zf = (m_Hq.Now - m_Hq.Close) / m_Hq.Close * 100;
							}
							tv_code.setText(tempCode);
							tv_name.setText(codeName + " ");
							tv_zhangfu.setText(df.format(zd) + "   "
									+ df.format(zf) + "%");
							tv_nowprice.setText(df.format(m_Hq.Now));
							// Red marks a price above the close, green below it, and white
							// unchanged.
							if (m_Hq.Now > m_Hq.Close) {
								tv_zhangfu.setTextColor(getResources().getColor(
										R.color.red));
								tv_nowprice.setTextColor(getResources().getColor(
										R.color.red));
							} else if (m_Hq.Now < m_Hq.Close) {
								tv_zhangfu.setTextColor(getResources().getColor(
										R.color.green));
								tv_nowprice.setTextColor(getResources().getColor(
										R.color.green));
							} else {
								tv_zhangfu.setTextColor(Color.WHITE);
								tv_nowprice.setTextColor(Color.WHITE);
							}
						}
						break;
					default:
						break;

					}
				}else if (type == 10000) {
					if (!isPromote  ) {
						UIHelper.showToast(this, "行情数据请求超时！");
						isPromote = true;
					}
				}
			}
		} catch (Exception e) {
			UIHelper.showToast(this, "行情数据请求失败！"); 
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the orientation from the current resources rather than newConfig. Landscape and
		// other values do nothing but the super call.
		int orient = getResources().getConfiguration().orientation;
		switch (orient) {
		case Configuration.ORIENTATION_PORTRAIT:
			Intent intent = new Intent();
			intent.setClass(this, ZSPortraitActivity.class);
			intent.putExtra("code", (String) codeObject);
			// setcode is passed as a Short, which fits the string-based parse used in onCreate.
			intent.putExtra("setcode", setcode);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mEComView=null;
		slideNaviBarPeriod = null;
		slideNaviBarKpi = null;
		stopTask();
		System.gc();
	}
	/**
	 * Stopping first keeps at most one scheduler alive. With a rate of 5, the first post comes at
	 * 5 s and then every 5 s, and a rate of 0 or less makes scheduleAtFixedRate throw
	 * IllegalArgumentException.
	 */
	public void startTask() {
		stopTask();
		int time = AppContext.hqRefreshRate;
		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new StockLandTask(), time,
				time, TimeUnit.SECONDS);
	}
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// shutdownNow interrupts a running task, and clearing the field lets the next
			// startTask build a fresh scheduler.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}
	private class StockLandTask implements Runnable {
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				// Only posts a message, so the request and chart tick run on the handler's thread
				// instead of the scheduler's.
				handler.sendEmptyMessage(0);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, so periodic refresh runs only while the screen is in the
		// foreground.
		stopTask();
	}
	@Override
	protected void onResume() {
		super.onResume();
		startTask();
	}
}
