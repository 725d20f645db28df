/*
 * Shows a ranked, pageable list of the stocks in one plate whose quote arrives as the "plateHq"
 * intent extra, with a header giving the plate's name, index and percent change. Each request
 * passes the fields setDomain, coltype, startxh, wantnum and stype to
 * EGetData.getMultiCurrStockDataEx, and the result comes back through refreshUI, which resolves
 * names and hands a trimmed array to the StockAdapter. A single-thread scheduled executor, started
 * in onResume, posts to the Handler every AppContext.hqRefreshRate seconds so that loadData runs
 * on the main thread. Pull-down refresh, load-more and header taps change the shared paging and
 * sort fields before reloading.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.adapter.StockAdapter;
import com.pelvania.hq.adapter.StockAdapter.TextViewColumn;
import com.pelvania.hq.utils.IntentUtil;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.pelvania.hq.views.PullDownListView;
import com.pelvania.hq.views.PullDownListView.OnLoadListener;
import com.pelvania.hq.views.PullDownListView.OnRefreshListener;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StockPlateRankActivity extends Activity implements UIListener, OnLoadListener, OnRefreshListener {
	private static final short DESC = 1;// 降序
	private static final short ASC = 2; //升序
	int curX, curY, delatX, delatY, lastX, lastY;
	Point lastpoint;
	private Intent intent;
	private EGetData mEgetData = new EGetData();
	private TextView plate_name,plate_title, plate_zf, plate_zs;
	private PullDownListView listView;
	private StockAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Starts on the stock_amout column so that it agrees with the initial coltype 14 and DESC
	 * order below.
	 */
	private int sortColumn = R.id.stock_amout; // 当前选中的排序列
	private int lastColumn = 0; //上一次选中排序列
	private int sortType = DESC; //排序方式，默认降序
	/**
	 * SortListener sets coltype to 0 for the name column, 6 for the price column and 14 for the
	 * stock_amout column.
	 */
	private short coltype = 14;// 排序列类型
	private short stype = DESC;// 升序（ASC） 降序 （DESC）
	/**
	 * Replaced in onCreate by the domain derived from the plate code.
	 */
	private short setDomain = 6;// 沪深股市
	/**
	 * Offset of the first requested row; onRefresh, onLoad and SortListener move it.
	 */
	private short startxh = 0;// 起始行号
	private int wantnum = 30;// 行情条数

	private sim_codeinfo mSimcodeinfo;
	private TextView tvXJ, tvZDF, tvMC;
	private sim_hqinfo[] adapterData;
	private int taskViewType = 0;// 显示行情品种总数
	private boolean isPullDaown = false;
	private boolean isPromote = false;// 行情数据请求超时提示
	private  sim_hqinfo plateHq;
	private String plateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		loadingDialog = new LoadingDialog(this, R.style.CustomProgressDialog);
		setContentView(R.layout.activity_plate_rank);

		intent = getIntent();
		
        setTitle(intent.getStringExtra("categoryname"));
        plateHq = (sim_hqinfo)intent.getSerializableExtra("plateHq");
        // Without a plateHq extra, onCreate returns here, so no views are bound and no first load
        // is made.
        if( plateHq != null) {
        	plateCode = new String(plateHq.code);
        	/**
			 * 获取板块领域编码
			 */
        	int domain = Integer.parseInt( plateCode.substring(2) );
			// The digits after the first two characters of the code must parse as an int. For
			// example, 12 becomes 211, 1005 becomes 5+99=104 and 2003 becomes 3+299=302.
			if( domain < 1000 ) {
				domain = domain + 199;
			}else if( domain < 2000 ) {
				domain = domain %1000 + 99;
			}else {
				domain = domain % 1000 + 299;
			}
			this.setDomain = (short)domain;
        }else {
        	return ;
        }
        	
  
		
		 plate_name = (TextView) findViewById(R.id.plate_name);
		 plate_name.setText( plateHq.codeName );
		 
		 plate_title = (TextView)findViewById( R.id.plate_title );
		 plate_title.setText(plateHq.codeName);
		 
		 plate_zf = (TextView)findViewById( R.id.plate_zf );
		 // Percent change is (Now-Close)*100/Close; for example, Close 2000 and Now 2050 gives
		 // "2.50%". Either value at zero or below shows "--".
		 if( plateHq.Close> 0 && plateHq.Now > 0 ) {
			 float zf = (plateHq.Now - plateHq.Close) * 100 / plateHq.Close;
			 String zfStr = String.format( "%.2f" , zf );
			 plate_zf.setText( zfStr+"%" );
		 }else {
			 plate_zf.setText("--");
		 }
		 
		 plate_zs = (TextView)findViewById( R.id.plate_zs );
		 if( plateHq.Now > 0 ) {
			 String zs = String.format( "%.2f" , plateHq.Now );
			 plate_zs.setText( zs );
		 	}
		 else plate_zs.setText("--");
		 
		 
		 // Green only when Now is above zero and below Close, red when Now is zero or less;
		 // otherwise the layout's own colours remain.
		 if( plateHq.Now > 0 ) {
			 if(plateHq.Now - plateHq.Close < 0) {
				 plate_name.setTextColor( getResources().getColor(R.color.green) );
				 plate_zf.setTextColor( getResources().getColor(R.color.green) );
				 plate_zs.setTextColor( getResources().getColor(R.color.green) );
			 }
		 }else {
			 	plate_name.setTextColor( getResources().getColor(R.color.red) );
			 plate_zf.setTextColor( getResources().getColor(R.color.red) );
			 plate_zs.setTextColor( getResources().getColor(R.color.red) );
		 }


		listView = (PullDownListView) findViewById(R.id.listView1_flan);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		// adapterData is never assigned, so the adapter starts with no array; rows arrive later
		// through setDate in refreshUI.
		adapter = new StockAdapter(this, adapterData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tagged with a TextViewColumn opens its hg quote via IntentUtil; untagged
				// rows and null quotes are ignored.
				Object obj = view.getTag();
				if (obj != null) {
					TextViewColumn tx = (TextViewColumn) obj;
					sim_hqinfo hqinfo = tx.hg;
					if (hqinfo != null)
						IntentUtil.toActivity(hqinfo, StockPlateRankActivity.this);
				}
			}
		});

		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvMC = (TextView) findViewById(R.id.stock_name);
		tvXJ = (TextView) findViewById(R.id.stock_price);
		tvZDF = (TextView) findViewById(R.id.stock_amout);
		setSortListener();
		loadingDialog.show();
		loadData();

	}

	/**
	 * Callback for EGetData requests: obj[0] is a result id. For id 2, obj[1] must equal 1316 and
	 * obj[2] holds the sim_hqinfo array. Id 10000 is a timeout. Any other id only ends the loading
	 * indicators and leaves the list hidden.
	 */
	@Override
	public void refreshUI(Object... obj) {
		try {
			loadingDialog.setDismiss();
			// Skips every view update once the activity is finishing; the dialog is still
			// dismissed.
			if(!isFinishing()) {
				listView.setVisibility(View.GONE);
				listView.onRefreshComplete();
				listView.onLoadComplete();
				int desid = (Integer) obj[0];
				switch (desid) {
				case 2:
					if ((Short) obj[1] == 1316) {
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) obj[2];
						// wantnum shrinks to the rows actually returned and stays reduced until a
						// pull-down refresh or a new sort resets it to 30, so later loads and paging
						// use the smaller size.
						if (stockDataBuf.length < wantnum) {
							wantnum = stockDataBuf.length;
						}
						listView.setResultSize(wantnum);
						int i = 0;
						// Copies stop at wantnum entries or at the first null or blank code,
						// whichever comes first. Names come from GetMemStkInfo decoded as GBK, or
						// fall back to the raw code text.
						for (sim_hqinfo hqinfo : stockDataBuf) {
							if (i == wantnum)
								break;
							if (hqinfo == null || new String(hqinfo.code).trim().length() == 0)
								break;
							mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}
							i++;
						}
						// Copies only the i accepted entries, so the adapter never sees trailing
						// empty slots.
						sim_hqinfo[] tempDataBuf = new sim_hqinfo[i];
						for (int j = 0; j < i; j++) {
							tempDataBuf[j] = stockDataBuf[j];
						}
						// After a refresh or load-more, the adapter is set on the list again, and
						// the flag is cleared so plain timed reloads skip this step.
						if (isPullDaown) {
							listView.setAdapter(adapter);
						}
						isPullDaown = false;
						adapter.setDate(tempDataBuf);
						listView.setVisibility(View.VISIBLE);
						// Redraws the sort arrow on the header each time new data arrives.
						setSortRow(sortColumn, lastColumn, sortType);
					}
					break;
				case 10000:
					listView.setVisibility(View.VISIBLE);
					listView.onRefreshComplete();
					listView.onLoadComplete();
					// isPromote is never reset, so the timeout toast appears at most once per
					// activity instance.
					if (!isPromote) {
						UIHelper.showToast(StockPlateRankActivity.this, "行情数据请求超时！");
						isPromote = true;
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Cast failures and an unsupported GBK charset both end up here with a generic failure
			// toast.
			UIHelper.showToast(StockPlateRankActivity.this, "行情数据请求失败！");
		}
	}

	/**
	 * 设置数据排序监听
	 */
	private void setSortListener() {
		tvMC.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());
	}

	/**
	 * Resets all three header colours, highlights the sort column, then removes the "[sortrow]"
	 * placeholder text and appends it again under an ImageSpan showing a down, up or white arrow.
	 * The arrow is chosen from the field this.sortType; the one call site passes that same value.
	 */
	private void setSortRow(int sortColumn, int lastColumn, int sortType) {
		TextView tempView = null, lastView = null;
		tvXJ.setTextColor(getResources().getColor(R.color.list_item_head_codename_text));
		tvZDF.setTextColor(getResources().getColor(R.color.list_item_head_codename_text));
		tvMC.setTextColor(getResources().getColor(R.color.list_item_head_codename_text));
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
		}
		switch (sortColumn) {
		case R.id.stock_name:
			tempView = tvMC;
			tvMC.setTextColor(getResources().getColor(R.color.list_item_head_zdf_text));
			break;
		case R.id.stock_price:
			tempView = tvXJ;
			tvXJ.setTextColor(getResources().getColor(R.color.list_item_head_zdf_text));
			break;
		case R.id.stock_amout:
			tempView = tvZDF;
			tvZDF.setTextColor(getResources().getColor(R.color.list_item_head_zdf_text));
			break;
		}
		// Stripping the placeholder from both headers keeps repeated calls from piling up markers,
		// because toString() keeps the literal "[sortrow]" text.
		if (lastView != null && lastView != tempView) {
			lastView.setText(lastView.getText().toString().replace("[sortrow]", ""));
		}
		if (tempView != null) {
			tempView.setText(tempView.getText().toString().replace("[sortrow]", ""));
			Drawable drawable = null;
			if (this.sortType == DESC) {
				drawable = getResources().getDrawable(R.drawable.down);
			} else if (this.sortType == ASC) {
				drawable = getResources().getDrawable(R.drawable.up);
			} else {
				drawable = getResources().getDrawable(R.drawable.white);
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			SpannableString spannable = new SpannableString(tempView.getText().toString() + "[sortrow]");
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			// The span covers exactly the nine placeholder characters that follow the header text.
			spannable.setSpan(span, tempView.getText().length(), tempView.getText().length() + "[sortrow]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tempView.setText(spannable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTask();
	}

	/**
	 * 开启定时任务
	 */
	public void startTask() {
		// Stopping first means a repeated onResume leaves only one executor running. The first run
		// comes after one full interval, and later runs follow at that fixed rate.
		stopTask();
		int time = AppContext.hqRefreshRate;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new RankTask(), time, time, TimeUnit.SECONDS);
	}

	/**
	 * 关闭定时任务
	 */
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// shutdownNow interrupts a pending run, and nulling the field lets the next startTask
			// create a fresh executor.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	private ScheduledExecutorService mScheduledExecutorService;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			loadData();
		};
	};

	private class RankTask implements Runnable {
		@Override
		public void run() {
			// Runs on the executor thread and only posts a message, so loadData itself runs on the
			// Handler's main thread.
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	public void loadData() {
		// When no network is available, no request is sent; the dialog and the pull and load
		// indicators are ended so the screen does not stay in a loading state.
		if (NetStateUtil.isNetworkAvailable()) {
			EGetData.getMultiCurrStockDataEx(this, setDomain, coltype, startxh, (short) wantnum, stype, taskViewType, (short) 1008);
		} else {
			loadingDialog.setDismiss();
			listView.onRefreshComplete();
			listView.onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {
		// Steps back one 30-row page but never below zero: 45 becomes 15, and 20 becomes 0.
		if (startxh >= 30) {
			startxh = (short) (startxh - 30);
		} else {
			startxh = 0;
		}
		isPullDaown = true;
		wantnum = 30;
		loadData();
	}

	@Override
	public void onLoad() {
		// Advances by the current page size, which refreshUI may have shrunk; for example, 0 plus
		// 30 becomes 30.
		startxh = (short) (startxh + wantnum);
		isPullDaown = true;
		loadData();
	}

	/**
	 * 列表列名点击监听事件类
	 */
	private class SortListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// A header tap always restarts from row 0 with a full 30-row page.
			startxh = 0;
			wantnum = 30;
			lastColumn = sortColumn;
			sortColumn = v.getId();
			// Tapping the same column toggles 1 to 2, or 2 to 3, which wraps back to 1, so the
			// order alternates between DESC and ASC. A different column always starts at 1 (DESC).
			sortType += 1;
			if (sortColumn == lastColumn) {
				if (sortType >= 3)
					sortType = 1;
			} else if (sortColumn != lastColumn) {
				sortType = 1;
			}
			// stype follows sortType (1 for descending, 2 for ascending), while coltype selects
			// the server-side column for the tapped header.
			switch (sortColumn) {
				case R.id.stock_name:
					if (sortType == DESC) {
						coltype = 0;
						stype = 1;
					} else if (sortType == ASC) {
						coltype = 0;
						stype = 2;
					} else {
						coltype = 0;
						stype = 2;
					}
					break;
				case R.id.stock_price:
					if (sortType == DESC) {
						coltype = 6;
						stype = 1;
					} else if (sortType == ASC) {
						coltype = 6;
						stype = 2;
					} else {
						coltype = 0;
						stype = 2;
					}
					break;
				// 涨跌
					case R.id.stock_amout:
						if (sortType == DESC) {
							coltype = 14;
							stype = 1;
						} else if (sortType == ASC) {
							coltype = 14;
							stype = 2;
						} else {
							coltype = 0;
							stype = 2;
						}
						break;
				default:
					break;
			}
			loadingDialog.show();
			loadData();
		}
	}

}
