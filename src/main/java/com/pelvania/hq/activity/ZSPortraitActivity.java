/*
 * Shows a portrait quote screen for one index, taking its code, setcode and name from the
 * launching intent and drawing charts in an EComView placed in the layout. Quote results come back
 * through refreshUI, which either passes raw buffers and timer events to the chart's control or,
 * for request 1315, fills the price fields. A single-thread scheduler runs only between onResume
 * and onPause and posts message 0 to the handler each hqRefreshRate seconds. That message makes
 * the main thread request data again and drive the chart timer. Rotating to landscape hands code
 * and setcode to ZSLandActivity and finishes this screen.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.entity.BaseHttpRspData;
import com.pelvania.hq.manager.FinalHttpReq;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.IntentUtil;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.AnimationTab;
import com.pelvania.hq.views.LoadingDialog;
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

/**
 * 指数 竖屏
 */
public class ZSPortraitActivity extends Activity implements UIListener,
		OnClickListener {

	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Message 0 comes from StockTask; 10000 expects the add-to-favorites response text in
		// msg.obj, and 10001 is treated as a failed add.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				loadingDialog.setDismiss();
				String addBean = (String) msg.obj;
				// A parsed state of 1 means the stock was added, so the add button is hidden and
				// the added label shown instead.
				BaseHttpRspData rspData = OperateParse
						.getBaseHttpRspData(addBean);
				if (rspData.getState() == 1) {
					addLayout.setVisibility(View.GONE);
					addText.setVisibility(View.VISIBLE);
				} else {
					UIHelper.showToast(ZSPortraitActivity.this, "添加失败！");
				}
				break;
			case 0:
				getData();// 获取数据

				try {
					// This runs on the main thread, so the UI is blocked for 200 ms between
					// sending the data request and calling OnTimer.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 1 * 4096 + 3 gives 4099, passed with lParam 0.
				int wParam = 1 * 4096 + 3;
				int lParam = 0;
				mEComView.m_thControl.OnTimer(wParam, lParam);
				break;
			case 10001:
				loadingDialog.setDismiss();
				UIHelper.showToast(ZSPortraitActivity.this, "添加失败！");
				break;
			}
		}
	};

	/**
	 * 保留两位小数
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Pattern "#" prints no decimals, so for example 123.45 shows as 123.
	 */
	private DecimalFormat dfint = new DecimalFormat("#");

	/**
	 * 车轮
	 */
	private LoadingDialog loadingDialog;

	/**
	 * EGetData 行情实例
	 */
	private EGetData mEgetData = new EGetData();
	private EComView mEComView;

	private Button nextBtn;// 下一个
	private Button lastBtn;// 上一个

	private TextView tv_code;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_zhangfu;
	private TextView chajiaText;
	private TextView tv_close;
	private TextView tv_high;
	private TextView tv_open;
	private TextView tv_volumn;
	private TextView tv_low;
	private TextView tv_szjs;
	private TextView tv_money;
	private TextView tv_xdjs;

	private TextView warnText;

	private Intent intent;

	/**
	 * 标签切换
	 */
	private AnimationTab animationTab;

	private ScheduledExecutorService mScheduledExecutorService;

	/**
	 * Default shown only if the intent carries no "code" extra; setcode stays -1 when "setcode" is
	 * missing.
	 */
	private String code = "600812";
	private short setcode = -1;
	private String codeName;
	private int mCurPad = 0;

	private Button addLayout;
	private TextView addText;
	private int stockIndex = 0;

	/**
	 * Replaced in onCreate by the "code" extra, which is null when absent; later code casts it to
	 * String.
	 */
	private Object codeObject = "000001".getBytes();;
	/**
	 * Message id sent through PadMsg when a tab changes while the chart is already on pad 2.
	 */
	private final int PERIOD = 6025;

	/**
	 * One-element array reused by every getData call.
	 */
	private sim_codeinfo[] codeinfos = new sim_codeinfo[1];
	private sim_hqinfo m_Hq;
	private sim_codeinfo mSimcodeinfo;

	/**
	 * 是否已提示行情请求超时
	 */
	private boolean isPromote = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		intent = getIntent();
		// These globals are set before EComView is constructed further down.
		Global.g_nCurentPad = 1;
		Global.g_nLastZb = 19;

		codeObject = intent.getSerializableExtra("code");
		Serializable setcodeObject = intent.getSerializableExtra("setcode");
		codeName = intent.getStringExtra("name");

		if (codeObject != null) {
			code = ((String) codeObject).trim();
			if (setcodeObject != null) {
				// Parsing the extra's string form accepts either a Short or a numeric String, and
				// a non-numeric value throws NumberFormatException; setcode is only read when a
				// code is present.
				setcode = Short.parseShort(String.valueOf(setcodeObject));
			}
		}

		setContentView(R.layout.activity_zs_hq);
		loadingDialog = new LoadingDialog(this, R.style.CustomProgressDialog);

		animationTab = (AnimationTab) findViewById(R.id.stock_tabs);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_code = (TextView) findViewById(R.id.tv_code);
		if (codeName != null) {
			tv_name.setText(codeName);
		}
		if (code != null) {
			tv_code.setText(code);
		}
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_zhangfu = (TextView) findViewById(R.id.tv_zhangfu);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_high = (TextView) findViewById(R.id.tv_high);
		tv_open = (TextView) findViewById(R.id.tv_open);
		tv_volumn = (TextView) findViewById(R.id.tv_volumn);
		tv_low = (TextView) findViewById(R.id.tv_low);
		tv_szjs = (TextView) findViewById(R.id.tv_szjs);
		tv_money = (TextView) findViewById(R.id.tv_money);
		chajiaText = (TextView) findViewById(R.id.tv_chajia);
		tv_xdjs = (TextView) findViewById(R.id.tv_xdjs);

		warnText = (TextView) findViewById(R.id.add_warn);
		warnText.setOnClickListener(this);

		lastBtn = (Button) findViewById(R.id.last_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		lastBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		// =============================行情配置
		// =========================================================
		mEComView = new EComView(this, this);
		mEComView.setZOrderOnTop(true);
		// The index found here is passed to the chart with message 5084 and also gives
		// mSimcodeinfo, which the previous and next buttons start from.
		int index = mEgetData.GetIndex(setcode, (String) codeObject);
		mSimcodeinfo = mEgetData.GetMemStkInfo(index);

		mEComView.PadMsg(5084, index, 0);
		// ==============================================================================================
		addLayout = (Button) findViewById(R.id.add_position);
		addText = (TextView) findViewById(R.id.add_text);
		// Must follow the EComView creation, because setTab adds that view to the frame.
		setTab();// 分时, k线 切换配置

		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		boolean isAdd = UIHelper.isAddOptional(code, setcode);
		if (isAdd) {
			addLayout.setVisibility(View.GONE);
			addText.setVisibility(View.VISIBLE);
		}
		addLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addOptional(code, setcode);
			}
		});

		animationTab.setCurrentItem(0);// 配置默认

		// The dialog is dismissed by the first refreshUI call or by an add-result message.
		loadingDialog.show();
		getData();
	}

	private void addOptional(String code, short setCode) {
		// When no user is logged in, nothing is sent and no message is shown.
		if (AppContext.userLoginRsp != null
				&& AppContext.userLoginRsp.getName() != null) {
			// Query carries the user name, code, setcode and a fixed custom group; the reply goes
			// to handler.
			String url = "http://" + AppContext.host("203.0.113.10") + ":8008/statistic/addOptionalStock.do?userid="
					+ AppContext.userLoginRsp.getName() + "&stockcode=" + code
					+ "&setcode=" + setCode + "&zdycode=custom&zdyname=自选股";
			FinalHttpReq.HttpReqData(url, handler);
		}
	}

	/**
	 * 分时 k线 切换
	 */
	private void setTab() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.stock_layout);
		frameLayout.addView(mEComView);
		mEComView.setVisibility(View.VISIBLE);

		animationTab.initTab(getResources()
				.getStringArray(R.array.stock_zs_tick));
		
		animationTab
				.setOnTabChangeListener(new AnimationTab.OnTabChangeListener() {
					@Override
					public void tabChange(int index, View v) {

						// Tab 0 returns to pad 1 only if another pad was active. For tabs 1 to 3
						// the second argument is 4, 5 or 6. If the chart is not yet on pad 2 it
						// switches with SetPad; otherwise it sends PadMsg, e.g. tab 2 on pad 2
						// sends PadMsg(6025, 5, 0).
						if (index == 0) {
							mEComView.setVisibility(View.VISIBLE);
							if (mCurPad > 0) {
								mEComView.SetPad(1, 0);
							}
							mCurPad = 0;
						} else {
							if (mCurPad == 0) {
								mCurPad = 2;
								mEComView.setCurPad(mCurPad);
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
								AppContext.fxt_type = 1;
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 6);
								} else {
									mEComView.PadMsg(PERIOD, 6, 0);
								}
							}
						}
					}
				});

	}

	/**
	 * 刷新UI
	 */
	@Override
	public synchronized void refreshUI(Object... params) {
		// params[0] picks the case. For type 0, params[1] is the request, params[2] the bytes and
		// params[4] a Bundle. Any cast or index error ends in the failure toast.
		try {
			loadingDialog.setDismiss();
			// The dialog is dismissed before this check, so a finishing screen never keeps it
			// showing.
			if (isFinishing()) {
				return;
			}
			int type = (Integer) params[0];

			if (type == 0) {
				short req = (Short) params[1];
				byte[] data = (byte[]) params[2];
				Bundle b = (Bundle) params[4];
				mEComView.setSyn_buf(data, b);
				mEComView.m_thControl.onReceiveData(req);
			} else if (type == 1) { // 主动请求
				int wParam = (Integer) params[2];
				int lParam = (Integer) params[3];
				mEComView.m_thControl.OnTimer(wParam, lParam);
			} else if (type == 2) { // 个股行情

				// For 1315, params[2] holds quote records of which only the first is used, and
				// params[3] must be 0 for the fields to be filled.
				int req = (Short) params[1];
				switch (req) {
				case 1315:
					sim_hqinfo[] m_Hqs = (sim_hqinfo[]) params[2];
					m_Hq = m_Hqs[0];
					int exceptionType = (Integer) params[3];
					if (exceptionType == 0) {
						tv_code.setText(code);
						tv_price.setText(df.format(m_Hq.Now));
						tv_close.setText(df.format(m_Hq.Close));
						tv_open.setText(df.format(m_Hq.Open));
						// Divided by 10000 and shown without decimals, so 1,234,567 appears as
						// 123万.
						tv_volumn.setText(dfint.format(m_Hq.Inside / 10000)
								+ "万");

						// The index is looked up again on each refresh, so the name comes from the
						// current in-memory code table, decoded as GBK.
						stockIndex = mEgetData.GetIndex(setcode,
								(String) codeObject);
						mSimcodeinfo = mEgetData.GetMemStkInfo(stockIndex);

						if (mSimcodeinfo != null) {
							if (mSimcodeinfo != null) {
								codeName = new String(mSimcodeinfo.Name, "GBK");
							}
							// Percent change from the previous close: Now 3050 and Close 3000 give
							// 1.67%.
							double zf = ((m_Hq.Now - m_Hq.Close) / m_Hq.Close) * 100;
							tv_name.setText(codeName);
							tv_zhangfu.setText(df.format((m_Hq.Now - m_Hq.Close)));
							chajiaText.setText(df.format(zf) + "%");
							// Zero in Buyv[0] or Sellv[0] is shown as "--" and any other value as
							// a count followed by 家.
							tv_szjs.setText((m_Hq.Buyv[0] == 0 ? "--" : m_Hq.Buyv[0])
									+ "家");
							// Amount scaled by 100,000,000, so 25,000,000,000 shows as 250.00亿.
							tv_money.setText(df.format(m_Hq.Amount / 100000000)
									+ "亿");
							tv_high.setText(Html.fromHtml(df.format(m_Hq.Max)));
							tv_low.setText(Html.fromHtml(df.format(m_Hq.Min)));
							tv_xdjs.setText((m_Hq.Sellv[0] == 0 ? "--" : m_Hq.Sellv[0])
									+ "家");
							// Rise is red, fall green, unchanged black, applied to price, change
							// and percent alike.
							if (m_Hq.Now > m_Hq.Close) {
								tv_zhangfu.setTextColor(getResources()
										.getColor(R.color.red));
								chajiaText.setTextColor(getResources()
										.getColor(R.color.red));
								tv_price.setTextColor(getResources().getColor(
										R.color.red));
							} else if (m_Hq.Now < m_Hq.Close) {
								tv_zhangfu.setTextColor(getResources()
										.getColor(R.color.green));
								chajiaText.setTextColor(getResources()
										.getColor(R.color.green));
								tv_price.setTextColor(getResources().getColor(
										R.color.green));
							} else {
								tv_zhangfu.setTextColor(getResources()
										.getColor(R.color.black));
								chajiaText.setTextColor(getResources()
										.getColor(R.color.black));
								tv_price.setTextColor(getResources().getColor(
										R.color.black));
							}
						}
					}
					break;
				}
			} else if (type == 10000) {
				// Type 10000 signals a quote timeout.
				if (!isPromote) {
					UIHelper.showToast(ZSPortraitActivity.this, "行情数据请求超时!");
					isPromote = true;
				}
			}
		} catch (Exception e) {
			UIHelper.showToast(ZSPortraitActivity.this, "行情数据请求失败!");
		}
	}

	/**
	 * 获取指数数据
	 */
	private void getData() {
		// With no network the refresh is skipped silently; otherwise request 1011 is sent for the
		// single code, and results return through refreshUI since this activity is the listener.
		if (NetStateUtil.isNetworkAvailable()) {
			sim_codeinfo codeinfo = new sim_codeinfo();
			codeinfo.setcode = setcode;
			codeinfo.Code = code.getBytes();
			codeinfos[0] = codeinfo;
			EGetData.GetMultiCurrStockDataEx(this, codeinfos, 0,
					(short) 1011);
		}
	}

	/**
	 * 横竖屏监听
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation is read from the current resources rather than newConfig, and only landscape
		// is handled.
		int orient = getResources().getConfiguration().orientation;
		switch (orient) {
		case Configuration.ORIENTATION_LANDSCAPE:
			// 横屏
			Intent intent = new Intent();
			intent.setClass(ZSPortraitActivity.this, ZSLandActivity.class);
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			startActivity(intent);
			finish();
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 生命周期
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the refresh timer runs only while the screen is in the
		// foreground.
		startTask();
	}

	/**
	 * 结束Activity销毁缓存
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mEComView = null;
		animationTab = null;
		System.gc();
	}

	/**
	 * 各个按钮监听事件 实现
	 */
	@Override
	public void onClick(View v) {
		// Both buttons look up the current stock's index, step by one, and open the neighbouring
		// entry through IntentUtil, finishing this screen. If the lookup returns null the screen
		// stays.
		switch (v.getId()) {
		case R.id.last_btn:
			if (mSimcodeinfo != null) {
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode,
						mSimcodeinfo.Code);
				stockIndex--;
				sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
				if (tmpinfo != null) {
					mSimcodeinfo = tmpinfo;
					IntentUtil.toActivity(mSimcodeinfo, this);
					finish();
				}
			}
			break;
		case R.id.next_btn:
			if (mSimcodeinfo != null) {
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode,
						mSimcodeinfo.Code);
				stockIndex++;
				sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
				if (tmpinfo != null) {
					mSimcodeinfo = tmpinfo;
					IntentUtil.toActivity(mSimcodeinfo, this);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开启定时任务
	 */
	public void startTask() {
		// Stopping first keeps repeated onResume calls from leaving two schedulers running. The
		// first tick comes after one period. A rate of 0 or less makes scheduleAtFixedRate throw
		// IllegalArgumentException.
		stopTask();
		int time = AppContext.hqRefreshRate;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new StockTask(), time,
				time, TimeUnit.SECONDS);
	}

	/**
	 * 停止定时任务
	 */
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// shutdownNow also interrupts a tick that is still running.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	/**
	 * 暂停时停止定时任务
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	private class StockTask implements Runnable {
		@Override
		public void run() {
			// 通过Handler回到主线程刷新
			synchronized (mScheduledExecutorService) {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message); // 发送消息
			}
		}
	}
}
