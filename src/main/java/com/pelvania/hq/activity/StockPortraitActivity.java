/*
 * Shows one security's quote screen in portrait, with a chart view, a tape panel under tabs, and
 * text fields for price, change and capital figures. onCreate reads the code and setcode extras,
 * picks the number format, builds the views and sends the first quote request through getData.
 * Replies come back through refreshUI, which either feeds raw data into mEComView or fills the
 * fields, and some replies send the next request. While the screen is resumed, a single-thread
 * timer posts message 0 to the main-thread handler, which requests the quote again and ticks the
 * chart. The add button's HTTP reply also lands in that handler, and turning to landscape passes
 * the same code to StockLandActivity.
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
import com.pelvania.hq.views.PagerViewTape;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EComView;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.Global;
import com.jalrovel.hq.stock.Public;
import com.jalrovel.hq.stock.bean.gqbq_data;
import com.jalrovel.hq.stock.bean.remote_baseinfo2;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.jalrovel.hq.stock.bean.sim_tick;

import java.text.DecimalFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StockPortraitActivity extends Activity implements UIListener,
		View.OnClickListener {
	public static boolean state = true;
	private EComView mEComView;
	private PagerViewTape pankouview;
	/**
	 * Default two-decimal format. onCreate may replace it by xsflag before any view uses it, and
	 * this same instance is handed to the tape view.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private AnimationTab animationTab;
	private EGetData mEgetData = new EGetData();

	private LoadingDialog loadingDialog;

	/**
	 * Passed as the view-type argument of every follow-up request and left at 0.
	 */
	private int taskViewType = 0;

	private ScheduledExecutorService mScheduledExecutorService;

	/**
	 * Stays "" with setcode -1 when the starting intent carries no "code" extra.
	 */
	private String code = "";

	private short setcode = -1;

	/**
	 * Set after the first timeout toast so later timeouts stay silent.
	 */
	private boolean isPromote = false;

	/**
	 * Nonzero once a tab other than 0 has been chosen, so returning to tab 0 calls SetPad(1, 0)
	 * only when the chart was moved off it.
	 */
	private int mCurPad = 0;

	private Intent intent;

	private Object codeObject;

	private Object setcodeObject;

	private String codeName;

	private Button lastBtn;
	private Button nextBtn;
	private int stockIndex = 0;

	private Button addLayout;

	private TextView addText;

	private gqbq_data pgqbq;
	private remote_baseinfo2 pbase;

	private boolean isJj = false;

	private TextView chajiaText;

	/**
	 * Shared by the two divisor calculations in refreshUI, and holds the last value computed.
	 */
	private double ftmp;

	private TextView warnText;

	private int PERIOD = 6025;

	/**
	 * A divisor at or below this threshold is treated as zero, so the value shown stays 0 instead
	 * of blowing up.
	 */
	private double COMPPREC = 1e-05;

	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_code;
	private TextView tv_close;
	private TextView tv_zhangfu;
	private TextView tv_high;
	private TextView tv_open;
	private TextView tv_volumn;
	private TextView tv_inner;
	private TextView tv_low;
	private TextView tv_hsl;
	private TextView tv_money;
	private TextView tv_outter;
	private TextView tv_zongzhi;
	private TextView tv_liuzhi;
	private TextView tv_syl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		Global.g_nCurentPad = 1;
		Global.g_nLastZb = 19;
		loadingDialog = new LoadingDialog(this, R.style.CustomProgressDialog);
		UIHelper.activities.add(this);
		// The code extra is read as Serializable and cast to String, and setcode goes through
		// String.valueOf. A Short extra (as sent by the landscape screen) or a numeric String both
		// parse, while a non-numeric one throws NumberFormatException.
		codeObject = intent.getSerializableExtra("code");
		setcodeObject = intent.getSerializableExtra("setcode");

		codeName = intent.getStringExtra("name");
		if (codeObject != null) {
			code = ((String) codeObject).trim();
			if (setcodeObject != null) {
				setcode = Short.parseShort(String.valueOf(setcodeObject));
			}
		}

		// This first lookup by code bytes only feeds GetXSFlag and isJj. It is replaced by the
		// index lookup further down.
		mSimcodeinfo = mEgetData.GetMemStkInfo(setcode, code.getBytes());
		if (Public.GetStockType(setcode, code.getBytes()) == 6
				|| Public.GetStockType(setcode, code.getBytes()) == 16) {
			isJj = true; // 是否为基金
		}
		// xsflag 0 gives whole numbers, 2 gives two decimals and 3 gives three. For example,
		// 12.3456 with flag 3 shows "12.346". Any other flag keeps the "#0.00" default.
		int xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
		if (xsflag == 0) {
			df = new DecimalFormat("#0");
		} else if (xsflag == 2) {
			df = new DecimalFormat("#0.00");
		} else if (xsflag == 3) {
			df = new DecimalFormat("#0.000");
		}

		setContentView(R.layout.activity_stock);
		chajiaText = (TextView) findViewById(R.id.tv_chajia);
		addLayout = (Button) findViewById(R.id.add_position);
		addText = (TextView) findViewById(R.id.add_text);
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
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_zhangfu = (TextView) findViewById(R.id.tv_zhangfu);
		tv_high = (TextView) findViewById(R.id.tv_high);
		tv_open = (TextView) findViewById(R.id.tv_open);
		tv_volumn = (TextView) findViewById(R.id.tv_volumn);
		tv_inner = (TextView) findViewById(R.id.tv_inner);
		tv_low = (TextView) findViewById(R.id.tv_low);
		tv_hsl = (TextView) findViewById(R.id.tv_hsl);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_outter = (TextView) findViewById(R.id.tv_outter);
		tv_zongzhi = (TextView) findViewById(R.id.tv_zongzhi);
		tv_liuzhi = (TextView) findViewById(R.id.tv_liuzhi);
		tv_syl = (TextView) findViewById(R.id.tv_syl);

		warnText = (TextView) findViewById(R.id.add_warn);
		warnText.setOnClickListener(this);
		lastBtn = (Button) findViewById(R.id.last_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		lastBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		mEComView = new EComView(this, this);
		mEComView.setZOrderOnTop(true);
		// The list index of this code both selects mSimcodeinfo and is passed to the chart in
		// PadMsg. Prev and next navigation later step from it.
		int index = mEgetData.GetIndex(setcode, (String) codeObject);
		mSimcodeinfo = mEgetData.GetMemStkInfo(index);
		mEComView.PadMsg(5084, index, 0);
		setTab();
		// An already-added code hides the add button up front and shows the text instead.
		boolean isAdd = UIHelper.isAddOptional(code, setcode);
		if (isAdd) {
			addLayout.setVisibility(View.GONE);
			addText.setVisibility(View.VISIBLE);
		}
		addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addOptional(code, setcode);
			}
		});

		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		// Starts on tab 0. The loading dialog stays up until the first refreshUI callback or
		// handler reply dismisses it.
		animationTab.setCurrentItem(0);
		loadingDialog.show();
		getData();
	}

	/**
	 * With no logged-in name, nothing is sent and nothing is shown. Otherwise the user name, code
	 * and setcode go into a GET request, and its reply is delivered to handler.
	 */
	private void addOptional(String code, short setCode) {
		if (AppContext.userLoginRsp == null
				|| AppContext.userLoginRsp.getName() == null) {
			return;
		} else {
			String url = "http://" + AppContext.host("203.0.113.10") + ":8008/statistic/addOptionalStock.do?"
					+ "userid="
					+ AppContext.userLoginRsp.getName() + "&stockcode=" + code
					+ "&setcode=" + setCode
					+ "&zdycode=custom&zdyname=自选股";
			FinalHttpReq.HttpReqData(url, handler);
		}
	}

	private void setTab() {
		FrameLayout frameLayout = (FrameLayout) this
				.findViewById(R.id.stock_layout);
		pankouview = (PagerViewTape) this.findViewById(R.id.tape_view);
		// The tape view must get df before it draws, so it uses the precision chosen in onCreate.
		pankouview.setFormat(df);
		frameLayout.addView(mEComView);
		mEComView.setVisibility(View.VISIBLE);
		animationTab.initTab(getResources().getStringArray(R.array.stock_tick));
		animationTab.setOnTabChangeListener(new AnimationTab.OnTabChangeListener() {

			@Override
			public void tabChange(int index, View v) {
				// Tab 0 shows the chart again and switches the pad back only if an earlier tab
				// moved it.
				if (index == 0) {
					mEComView.setVisibility(View.VISIBLE);
					if (mCurPad > 0) {
						mEComView.SetPad(1, 0);
					}
					mCurPad = 0;
				} else {
					// Leaving tab 0 first sets pad 2, so the getPad checks below see 2 and send
					// PadMsg rather than SetPad.
					if (mCurPad == 0) {
						mCurPad = 2;
						mEComView.setCurPad(2);
					}
					// Tab 1 swaps the chart for the tape panel. Tabs 2, 3 and 4 show the chart
					// with argument 4, 5 or 6, using SetPad when the pad differs and PadMsg with
					// PERIOD when it is already 2.
					if (index == 1) {
						pankouview.setVisibility(View.VISIBLE);
						mEComView.setVisibility(View.GONE);
						mCurPad = 1;
					} else if (index == 2) {
						AppContext.fxt_type = 1;
						mEComView.setVisibility(View.VISIBLE);
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 4);
						} else {
							mEComView.PadMsg(PERIOD, 4, 0);
						}
					} else if (index == 3) {
						AppContext.fxt_type = 1;
						mEComView.setVisibility(View.VISIBLE);
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 5);
						} else {
							mEComView.PadMsg(PERIOD, 5, 0);
						}
					} else if (index == 4) {
						AppContext.fxt_type = 1;
						mEComView.setVisibility(View.VISIBLE);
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			// Case 0 comes from StockTask. It sends a fresh quote request, pauses the main thread
			// 200 ms, then ticks the chart's timer.
			switch (msg.what) {
			case 0: {
				getData();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				final int wParam = 4099;
				final int lParam = 0;
				mEComView.m_thControl.OnTimer(wParam, lParam);
				break;
			}
			// Reply to addOptional, with the JSON body in msg.obj. State 1 swaps the button for
			// the text, and any other state toasts a failure.
			case 10000:
				loadingDialog.setDismiss();
				String jsonStr = (String) msg.obj;
				BaseHttpRspData baseHttpRspData = OperateParse
						.getBaseHttpRspData(jsonStr);
				if (baseHttpRspData.getState() == 1) {
					addLayout.setVisibility(View.GONE);
					addText.setVisibility(View.VISIBLE);
				} else {
					UIHelper.showToast(StockPortraitActivity.this, "添加失败！");
				}
				break;

			case 10001:
				loadingDialog.setDismiss();
				UIHelper.showToast(StockPortraitActivity.this, "添加失败！");
				break;
			default:
				break;
			}
		}

	};
	private sim_codeinfo mSimcodeinfo;
	private sim_hqinfo m_Hq;

	@Override
	public synchronized void refreshUI(Object... params) {
		try {
			if (!StockPortraitActivity.this.isFinishing()) {
				loadingDialog.setDismiss();
				// Wraps the current mSimcodeinfo for follow-up requests. It shadows the codeinfos
				// field that getData fills.
				sim_codeinfo[] codeinfos = { mSimcodeinfo };
				int type = (Integer) params[0];
				if (type == 0) {
					short req = (Short) params[1];
					byte[] data = (byte[]) params[2];
					Bundle b = (Bundle) params[4];
					mEComView.setSyn_buf(data, b);
					mEComView.m_thControl.onReceiveData(req);
				} else if (type == 1) {
					final int wParam = (Integer) params[2];
					final int lParam = (Integer) params[3];
					mEComView.m_thControl.OnTimer(wParam, lParam);
				} else if (type == 2) {
					int req = (Short) params[1];
					switch (req) {
					// The tick request is sent before the exception type is checked. The result is
					// stored globally only when that type is 0.
					case 15:
						EGetData.GetTickData(this, setcode, (String) codeObject,
								(short) 0, (short) 50, taskViewType, (short) 2001);
						int exceptionType = (Integer) params[3];
						if (exceptionType == 0) {
							pgqbq = (gqbq_data) params[2];
							AppContext.g_gqbq = pgqbq;
						}
						break;
					// Sends the follow-up request first. m_Hq is replaced before exceptionType2 is
					// checked, so a bad result reaches the catch block and its toast.
					case 1315:
						EGetData.getFinalceData(this, codeinfos, taskViewType,
								(short) 1002);
						m_Hq = ((sim_hqinfo[]) params[2])[0];
						int exceptionType2 = (Integer) params[3];
						if (exceptionType2 == 0) {
							if (pankouview != null) {
								pankouview.setHqData(m_Hq);
								pankouview.invalidate();
							}
							tv_code.setText(code);
							tv_hsl.setText("--");
							tv_high.setText(df.format(m_Hq.Max));
							tv_open.setText(df.format(m_Hq.Open));
							tv_low.setText(df.format(m_Hq.Min));
							tv_volumn.setText(UIHelper.formatPrice(m_Hq.Volume));
							tv_inner.setText(Html.fromHtml(UIHelper
									.formatPrice(m_Hq.Inside)));
							tv_outter.setText(UIHelper
									.formatPrice(m_Hq.Outside));
							tv_money.setText(Html.fromHtml(UIHelper
									.formatPrice(m_Hq.Amount)));
							stockIndex = mEgetData.GetIndex(setcode,
									(String) codeObject);
							mSimcodeinfo = mEgetData
									.GetMemStkInfo(stockIndex);
							if (mSimcodeinfo != null) {
								if (mSimcodeinfo != null) {
									// Refreshes codeName from the stock list, decoding the name
									// bytes as GBK.
									codeName = new String(mSimcodeinfo.Name, "GBK");
								}
								double zf = 0;
								double zd = 0;
								// With no current price, both change values stay 0. For example,
								// Now 10.5 and Close 10.0 give zd 0.5 and zf 5.0, shown as "0.50"
								// and "5.00%".
								if (m_Hq.Now > 0) {
									zd = m_Hq.Now - m_Hq.Close;
									zf = (m_Hq.Now - m_Hq.Close) / m_Hq.Close
											* 100;
								}
								tv_price.setText(df.format(m_Hq.Now));
								tv_close.setText(df.format(m_Hq.Close));
								tv_zhangfu.setText(df.format(zd));
								chajiaText.setText(df.format(zf) + "%");
								tv_name.setText(codeName);
								// Red above the close, green below, black when equal.
								if (m_Hq.Now > m_Hq.Close) {
									tv_zhangfu.setTextColor(getResources()
											.getColor(R.color.red));
									chajiaText.setTextColor(getResources()
											.getColor(R.color.red));
									tv_price.setTextColor(getResources()
											.getColor(R.color.red));
								} else if (m_Hq.Now < m_Hq.Close) {
									tv_zhangfu.setTextColor(getResources()
											.getColor(R.color.green));
									chajiaText.setTextColor(getResources()
											.getColor(R.color.green));
									tv_price.setTextColor(getResources()
											.getColor(R.color.green));
								} else {
									tv_zhangfu.setTextColor(getResources()
											.getColor(R.color.black));
									chajiaText.setTextColor(getResources()
											.getColor(R.color.black));
									tv_price.setTextColor(getResources()
											.getColor(R.color.black));
								}
								// pbase comes from a req 16 reply. Whichever of 1315 and 16
								// arrives later fills the capital fields, because each needs the
								// other's data.
								if (pbase != null) {
									double syl = 0;
									tv_zongzhi.setText(UIHelper
											.formatPrice(m_Hq.Now * pbase.J_zgb
													* 10000));
									tv_liuzhi.setText(UIHelper
											.formatPrice(m_Hq.Now
													* pbase.ActiveCapital
													* 10000));
									// Example: J_jly 10, J_HalfYearFlag 6 and J_zgb 1 give
									// 10*12/6/10 = 2, so Now 30 gives syl 15. J_zgb*10 of 1 or
									// less leaves syl at 0.
									if (pbase.J_zgb * 10 > 1) {
										ftmp = pbase.J_jly * 12
												/ pbase.J_HalfYearFlag
												/ (pbase.J_zgb * 10);
										if (ftmp > COMPPREC) {
											syl = (m_Hq.Now / ftmp);
										}
									}

									// When isJj is set, "--" is shown in place of the computed
									// syl.
									if (isJj) {
										tv_syl.setText("--");
									} else {
										tv_syl.setText(df.format(syl));
									}
									// Example: Amount 5000, Now 10 and ActiveCapital 5 give
									// 5000/(10*5*100) = 1, shown "1.00%". Without positive inputs,
									// the "--" set above stays.
									if (m_Hq != null && m_Hq.Now > 0
											&& pbase.ActiveCapital > 0) {
										tv_hsl.setText(df
												.format(m_Hq.Amount
														/ (m_Hq.Now
																* pbase.ActiveCapital * 100)) + "%");
									}

								}
							}
						}
						break;
					// Applied only after an earlier 1315 reply has filled m_Hq. Otherwise pbase is
					// not stored and the request above is the only effect.
					case 16:
						EGetData.getGqbqinf(this, codeinfos, taskViewType,
								(short) 1002);
						int exceptionType3 = (Integer) params[3];
						if (exceptionType3 == 0) {
							if (m_Hq != null) {
								pbase = (remote_baseinfo2) params[2];
								double syl = 0;
								if (pbase.J_zgb > 0) {
									tv_zongzhi.setText(UIHelper
											.formatPrice(m_Hq.Now * pbase.J_zgb
													* 10000));
									tv_liuzhi.setText(UIHelper
											.formatPrice(m_Hq.Now
													* pbase.ActiveCapital
													* 10000));

									if (pbase.J_zgb * 10 > 1) {
										ftmp = pbase.J_jly * 12
												/ pbase.J_HalfYearFlag
												/ (pbase.J_zgb * 10);
										if (ftmp > COMPPREC) {
											syl = (m_Hq.Now / ftmp);
										}
									}

									if (isJj) {
										tv_syl.setText("--");
									} else {
										tv_syl.setText(df.format(syl));
									}
									if (m_Hq != null && m_Hq.Now > 0
											&& pbase.ActiveCapital > 0) {
										tv_hsl.setText(df.format(m_Hq.Amount
												/ (m_Hq.Now
														* pbase.ActiveCapital * 100))
												+ "%");
									}
								}
							}
						}
						break;
					case 4015:
						byte[] data = (byte[]) params[2];
						int exceptionType4 = (Integer) params[3];
						// The tick bytes are decoded with mSimcodeinfo.precise before the
						// exception type is checked.
						sim_tick[] tick = EGetData.GetPKData(data,
								mSimcodeinfo.precise);
						if (exceptionType4 == 0) {
							if (pankouview != null) {
								pankouview.setTick(tick);
								pankouview.invalidate();
							}
						}
						break;
					default:
						break;
					}
				} else if (type == 10000) {
					// Only the first timeout toasts, and isPromote is never cleared.
					if (!isPromote) {
						UIHelper.showToast(this, "行情数据请求超时！");
						isPromote = true;
					}
				}
			}
		} catch (Exception e) {
			UIHelper.showToast(this, "行情数据请求失败！");
		}
	}

	private void getData() {
		// Without a network, no request is sent and the loading dialog stays up.
		if (NetStateUtil.isNetworkAvailable()) {
			sim_codeinfo codeinfo1 = new sim_codeinfo();
			codeinfo1.setcode = setcode;
			// A fresh sim_codeinfo carries only setcode and Code. It overwrites slot 0 on each
			// call.
			codeinfo1.Code = code.getBytes();
			codeinfos[0] = codeinfo1;
			EGetData.GetMultiCurrStockDataEx(this, codeinfos, 0, (short) 1011);// 一般行情
		}
	}

	private sim_codeinfo[] codeinfos = new sim_codeinfo[1];

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the orientation from the resources, then resets to tab 0 before any hand-off.
		int orient = getResources().getConfiguration().orientation;
		animationTab.setCurrentItem(0);
		switch (orient) {
		case Configuration.ORIENTATION_LANDSCAPE:// 转成横屏，载入横屏的页面
			Intent intent = new Intent();
			intent.setClass(this, StockLandActivity.class);
			// Landscape passes code and setcode to StockLandActivity and closes this screen.
			// setcode goes as a short, which onCreate's parsing accepts.
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			this.startActivity(intent);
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
		// Drops the view references after super.onDestroy so they are not held by this activity.
		animationTab = null;
		pankouview = null;
		mEComView = null;
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.last_btn:

			// Steps one place back in the stock list from the current code. A null neighbour at
			// the list edge leaves this screen open.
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
			// Steps one place forward and opens that stock's screen, finishing this one.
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

	public void startTask() {
		// Stops any previous executor first, so at most one refresh timer runs at a time.
		stopTask();
		int time = AppContext.hqRefreshRate;

		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// The first run comes one period after start. A hqRefreshRate of 0 or less makes
		// scheduleAtFixedRate throw IllegalArgumentException.
		mScheduledExecutorService.scheduleAtFixedRate(new StockTask(), time,
				time, TimeUnit.SECONDS);
	}

	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// shutdownNow cancels the pending runs, and nulling the field lets startTask create a
			// new executor later.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Quote refresh runs only between onResume and onPause.
		startTask();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	/** 定时触发行情刷新 */
	private class StockTask implements Runnable {

		@Override
		public void run() {
			// Runs on the executor thread and only posts message 0. The handler was created on the
			// main thread when the activity was built, so the request and UI work happen there.
			synchronized (mScheduledExecutorService) {
				Message message = new Message();
				message.what = 0;
				handler.sendEmptyMessage(message.what);
			}
		}
	}

}
