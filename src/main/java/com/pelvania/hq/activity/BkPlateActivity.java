/*
 * Shows a ranked list of sector quotes for the sector group named by the launching intent. Data is
 * requested through EGetData.getMultiCurrStockDataEx and arrives later in refreshUI through the
 * UIListener interface. A request is sent when the screen is created, when a header column is
 * tapped, when the list is pulled down or up, and on a timer that runs between onResume and
 * onPause. The timer thread only posts to a Handler, so each request is issued from the main
 * thread. Every trigger first changes the shared request fields startxh, wantnum, coltype and
 * stype, then calls loadData. Tapping a row opens StockPlateRankActivity with that row's quote.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.adapter.StockAdapter;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.pelvania.hq.views.PullDownListView;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 板块界面
 * 
 */
public class BkPlateActivity extends Activity implements UIListener,
		PullDownListView.OnLoadListener, PullDownListView.OnRefreshListener {
	private LoadingDialog loadingDialog;
	private PullDownListView listView;
	private TextView titleView;
	private TextView tvMC;// 名称
	private TextView tvZDF;// 涨幅
	private TextView tvXJ;// 现价
	private StockAdapter adapter;
	private Activity context;
	private sim_codeinfo mSimcodeinfo;
	/**
	 * Direction codes used both for the header arrow state in sortType and for the request's
	 * stype.
	 */
	private static final short DESC = 1; // 降序
	private static final short ASC = 2; // 升序
	private EGetData mEgetData = new EGetData();
	/**
	 * coltype picks the sort column for the request and stype its direction. Its default of 14
	 * matches the default sortColumn, stock_amout. setDomain picks the sector group and is
	 * replaced from the intent in onCreate.
	 */
	private short coltype = 14, stype = 1, setDomain = 30;// 设置域
	/**
	 * sortColumn is the view id of the header currently sorted on. lastColumn is the previously
	 * sorted header, kept so setSortRow can strip its arrow.
	 */
	private int sortColumn = R.id.stock_amout, lastColumn = 0;// 排序列
	private int sortType = 1;// 排序类型
	/**
	 * First index of the requested page. wantnum is the page size and may shrink to the number of
	 * rows actually returned.
	 */
	private short startxh = 0;
	private int wantnum = 30;
	private int taskViewType = 0;
	/**
	 * Set by the pull-to-refresh and load-more callbacks so that refreshUI re-attaches the adapter
	 * once before filling it.
	 */
	private boolean isPullDown = false;
	// 刷新数据的线程池
	private ScheduledExecutorService mScheduledExecutorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		UIHelper.activities.add(this);
		// Falls back to 30 when the extra is missing. initView gives titles to 31, 32 and 33 and
		// treats any other value as all sectors.
		setDomain = getIntent()
				.getShortExtra("setDomain", (short) 30);
		setContentView(R.layout.activity_hotplate_list);
		loadingDialog = new LoadingDialog(this, R.style.CustomProgressDialog);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTask();
	}

	public void initView() {
		titleView = (TextView) findViewById(R.id.bk_title);
		if (setDomain == 33) {
			titleView.setText("概念板块");
		} else if (setDomain == 32) {
			titleView.setText("行业板块");
		} else if (setDomain == 31) {
			titleView.setText("地域板块");
		} else {
			titleView.setText("全部板块");
		}
		listView = (PullDownListView) findViewById(R.id.listView1_flan);
		listView.setOnLoadListener(this);
		listView.setOnRefreshListener(this);
		tvMC = (TextView) findViewById(R.id.stock_name);
		tvZDF = (TextView) findViewById(R.id.stock_amout);
		tvXJ = (TextView) findViewById(R.id.stock_price);
		// 初始化数据
		adapter = new StockAdapter(context, new sim_hqinfo[] {});
		listView.setAdapter(adapter);
		setSortListener();
		loadingDialog.show();
		loadData();
		// 点击板块进入板块个股排行
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag set by StockAdapter is a TextViewColumn whose hg holds the row's quote.
				// Rows without a tag, or without a quote, do nothing.
				Object tag2 = view.getTag();
				if (tag2 != null) {
					StockAdapter.TextViewColumn tx = (StockAdapter.TextViewColumn) tag2;
					sim_hqinfo hqinfo = tx.hg;
					if (hqinfo != null) {
						Intent intent = new Intent(context,
								StockPlateRankActivity.class);
						intent.putExtra("plateHq", hqinfo);
						context.startActivity(intent);
					}
				}
			}
		});

		// 返回
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (NetStateUtil.isNetworkAvailable()) {
			// The last argument, 10013, comes back as the Bundle's AssisID. refreshUI fills the
			// list only when it sees that value, so the two must stay equal.
			EGetData.getMultiCurrStockDataEx(this, setDomain, coltype,
					startxh, (short) wantnum, stype, taskViewType,
					(short) 10013);
		}
		// 无网络
		else {
			// No reply ever comes without a network, so the dialog and both pull indicators are
			// closed here; otherwise they would keep spinning.
			loadingDialog.setDismiss();
			listView.onRefreshComplete();
			listView.onLoadComplete();
		}
	}

	// 设置排序监听
	private void setSortListener() {
		// Each header gets its own listener, but all of them change the same activity fields.
		tvMC.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
	}

	@Override
	public void refreshUI(Object... params) {
		// Runs for every response, including timeouts; the list is hidden here and shown again
		// once the reply has been handled.
		loadingDialog.setDismiss();
		if (!context.isFinishing()) {
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			listView.onLoadComplete();
			// params[0] is the reply type: 2 is data and 10000 is a timeout. For data, params[1]
			// is the request code, params[2] the result array and params[4] a Bundle holding
			// AssisID.
			int type = ((Integer) params[0]).intValue();
			if (type == 2) {
				int req = ((Short) params[1]).shortValue();
				Bundle bundle = (Bundle) params[4];
				int taskID = bundle.getInt("AssisID");
				if (req == 1316) {
					sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) params[2];
					// 如果实际返回的数量小于wantnum则设置为实际数量
					if (stockDataBuf.length < wantnum) {
						wantnum = stockDataBuf.length;
					}
					listView.setResultSize(wantnum);
					if (taskID == 10013) {
						int i = 0;
						for (sim_hqinfo hqinfo : stockDataBuf) {
							// 判断字符长度为0，视为跳出
							if (new String(hqinfo.code).trim().length() == 0) {
								break;
							}
							// Looks up stored code info by market setcode and code; the Name bytes
							// found there are decoded as GBK.
							mSimcodeinfo = mEgetData.GetMemStkInfo(
									hqinfo.setcode, new String(hqinfo.code));
							try {
								// 取股票名称，查不到时用代码代替
								if (mSimcodeinfo != null) {
									hqinfo.codeName = (new String(
											mSimcodeinfo.Name, "GBK")).trim();
								} else {
									hqinfo.codeName = new String(hqinfo.code);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							i++;
						}
						// Copies only the first i entries so trailing blank rows never reach the
						// adapter. Example: 30 rows returned with a blank code at index 25 gives
						// 25 rows.
						sim_hqinfo[] tempDataBuf = new sim_hqinfo[i];
						for (int j = 0; j < tempDataBuf.length; j++) {
							tempDataBuf[j] = stockDataBuf[j];
						}
						// Re-attaches the adapter only for replies that follow a pull, then clears
						// the flag so timer refreshes only swap the data.
						if (isPullDown) {
							listView.setAdapter(adapter);
						}
						isPullDown = false;
						adapter.setDate(tempDataBuf);
						listView.setVisibility(View.VISIBLE);
						// Redraws the header highlight and arrow after every data load, using the
						// current sort fields.
						setSortRow(sortColumn, lastColumn, sortType);
					}
				}
			} else if (type == 10000) {
				UIHelper.showToast(this, "行情数据请求超时！");
				listView.onRefreshComplete();
				listView.onLoadComplete();
			}
			// Runs for every reply type, including ones handled by neither branch, so the list
			// never stays hidden.
			listView.setVisibility(View.VISIBLE);
		}

	}

	// 设置排序列颜色
	private void setSortRow(int sortColumn, int lastColumn, int sortType) {
		// Every header is first reset to the normal colour; only the sorted header is then
		// highlighted.
		TextView tempView = null;
		TextView lastView = null;
		tvXJ.setTextColor(getResources().getColor(
				R.color.list_item_head_codename_text));
		tvZDF.setTextColor(getResources().getColor(
				R.color.list_item_head_codename_text));
		tvMC.setTextColor(getResources().getColor(
				R.color.list_item_head_codename_text));
		switch (lastColumn) {
		case R.id.stock_name:
			lastView = tvMC;
			break;
		case R.id.stock_price:
			lastView = tvXJ;
			break;
		case R.id.stock_amout:
			lastView = tvZDF;
			break;
		default:
			break;
		}
		switch (sortColumn) {
		case R.id.stock_name:
			tempView = tvMC;
			tvMC.setTextColor(getResources().getColor(
					R.color.list_item_head_zdf_text));
			break;
		case R.id.stock_price:
			tempView = tvXJ;
			tvXJ.setTextColor(getResources().getColor(
					R.color.list_item_head_zdf_text));
			break;
		case R.id.stock_amout:
			tempView = tvZDF;
			tvZDF.setTextColor(getResources().getColor(
					R.color.list_item_head_zdf_text));
			break;
		}
		// When the sorted column has changed, the old header loses its placeholder text, which
		// removes its arrow.
		if (lastView != null) {
			if (lastView != tempView) {
				lastView.setText(lastView.getText().toString()
						.replace("[sortrow]", ""));
			}
		}
		if (tempView != null) {
			// 判断是否已经设置过箭头 箭头只设置一次。要不然每次都刷的话箭头会越来越多
			tempView.setText(tempView.getText().toString()
					.replace("[sortrow]", ""));
			// The arrow comes from the field sortType: 1 gives down, 2 gives up, and anything else
			// gives a blank image.
			Drawable d = null;
			if (this.sortType == DESC) {
				d = (Drawable) context.getResources().getDrawable(
						R.drawable.down);
			} else if (this.sortType == ASC) {
				d = (Drawable) context.getResources().getDrawable(R.drawable.up);
			} else {
				d = (Drawable) context.getResources().getDrawable(
						R.drawable.white);
			}
			// An ImageSpan needs bounds on its drawable; here it is drawn at its own size.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// A "[sortrow]" placeholder is appended and covered by the image span, so the arrow
			// appears in its place. The strip step above relies on toString() still holding this
			// text. Example: a 2-character header plus the 9-character placeholder gets the span
			// from index 2 to 11.
			SpannableString spannable = new SpannableString(tempView.getText()
					.toString() + "[sortrow]");
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			spannable
					.setSpan(span, tempView.getText().length(),
							tempView.getText().length() + "[sortrow]".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tempView.setText(spannable);
		}
	}

	/**
	 * 定时开始刷新行情数据
	 */
	public void startTask() {
		// Stopping first means a repeated onResume never leaves two executors running.
		stopTask();
		int time = AppContext.hqRefreshRate;
		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// The first run comes one full period after the start, with the period set by
		// AppContext.hqRefreshRate in seconds. The first data load is made by initView.
		mScheduledExecutorService.scheduleAtFixedRate(new RankTask(), time,
				time, TimeUnit.SECONDS);
	}

	/**
	 * 停止定时刷新任务
	 */
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// Clearing the field makes stopTask harmless to call again and lets startTask create a
			// new executor.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	/**
	 * 定时任务
	 * 
	 */
	private class RankTask implements Runnable {
		public void run() {
			// Runs on the executor thread and only sends a message; the request itself is sent by
			// handler on the main thread.
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadData();
		};
	};
	
	// 排序监听
	private class SortListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Any sort change goes back to the first page of 30 rows.
			startxh = 0;
			wantnum = 30;
			lastColumn = sortColumn;
			sortColumn = v.getId();
			// Example: tapping the same header when sortType is 1 makes it 2 (ascending). Tapping
			// again makes 3, which wraps to 1 (descending). Tapping a different header always
			// starts at DESC.
			sortType++;
			if (sortColumn == lastColumn) {
				if (sortType >= 3) {
					sortType = 1;
				}
			} else if (sortColumn != lastColumn) {
				sortType = DESC;
			}
			// Maps each header to a request column: name to 0, price to 6 and change to 14, with
			// stype set from sortType.
			switch (sortColumn) {
			case R.id.stock_name:
				if (sortType == 1) {
					coltype = 0;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 0;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.stock_price:
				if (sortType == 1) {
					coltype = 6;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 6;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.stock_amout:
				if (sortType == 1) {
					coltype = 14;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 14;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			default:
				break;
			}
			loadingDialog.show();
			loadData();
		}
	}

	@Override
	public void onRefresh() {
		// Pulling down moves back one page of 30, but never below 0. Example: startxh 45 becomes
		// 15, and 20 becomes 0.
		if (startxh >= 30)
			startxh -= 30;
		else
			startxh = 0;
		wantnum = 30;
		isPullDown = true;
		loadData();
	}

	@Override
	public void onLoad() {
		// Moves forward by the last page size. Example: startxh 0 with wantnum 30 requests from
		// 30.
		startxh += wantnum;
		isPullDown = true;
		loadData();
	}
}
