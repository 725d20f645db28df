/*
 * Shows a paged, sortable stock ranking list that starts sorted on the stock_amout header in
 * descending order. Every request goes out through loadData. Requests are triggered on creation,
 * by pull-down and pull-up paging, by header taps, and by a timer that runs only between onResume
 * and onPause. Replies come back to refreshUI, which fills in each row's display name, trims the
 * rows and hands them to the adapter. The fields startxh, wantnum, coltype and stype hold the
 * request state shared by all these paths, while sortColumn, lastColumn and sortType drive the
 * arrow drawn on the sorted header.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.pelvania.hq.adapter.AmountAdapter;
import com.pelvania.hq.utils.IntentUtil;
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
 * 成交金额排行
 */
public class AmountActivity extends Activity implements UIListener, PullDownListView.OnLoadListener,
		PullDownListView.OnRefreshListener {

	/** 上下文对象 */
	private Activity context;
	private LoadingDialog loadingDialog;

	/**
	 * Local code table used by refreshUI to turn a row's set code and code into a display name.
	 */
	private EGetData mEgetData = new EGetData();
	private PullDownListView listView;
	
	private AmountAdapter adapter;

	/** 获取数据的线程 */
	private ScheduledExecutorService mScheduledExecutorService;
	
	/**
	 * Header view id of the sorted column; it starts on the amount header so the first reply draws
	 * its arrow.
	 */
	private int sortColumn = R.id.stock_amout;

	/**
	 * Previously sorted header id; 0 matches no header case, so the first setSortRow call strips
	 * nothing.
	 */
	private int lastColumn = 0;
	
	/**
	 * Holds DESC (1) or ASC (2); SortListener flips it on repeated taps of the same header.
	 */
	private int sortType = DESC;
	
	/**
	 * Sort-column code sent with each request; SortListener sets it to 0, 6 or 10 according to the
	 * tapped header.
	 */
	private short coltype = 10;
	
	private short stype = 1; //1,从大到小;2,从小到大;
	
	private short setDomain = 6; //setDomain,市场号;
	
	/**
	 * refreshUI lowers this to the reply length when fewer rows arrive, and onLoad advances
	 * startxh by it.
	 */
	private int wantnum = 30; //wantnum,一次请求个数;

	private int taskViewType = 0;

	/** 一次请求的起始位置 */
	private short startxh = 0;

	private sim_hqinfo[] hqinfo;

	/**
	 * Rows currently held by the adapter, cut to those accepted by the naming loop in refreshUI.
	 */
	private sim_hqinfo[] tempDataBuf;
	
	/**
	 * Set by onRefresh and onLoad and cleared by the next ranking reply, which first sets the
	 * adapter on the list again.
	 */
	private boolean isPullDown = false;

	/**
	 * Holds only the most recent name lookup from the naming loop.
	 */
	private sim_codeinfo mSimcodeinfo;
	
	private static final short DESC = 1;
	
	private static final short ASC = 2;

	private TextView tvMC;
	private TextView tvXJ;
	private TextView tvCJE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		UIHelper.activities.add(this);
		setContentView(R.layout.activity_amount);

		loadingDialog = new LoadingDialog(AmountActivity.this, R.style.CustomProgressDialog);
		
		// The dialog is created first because initView shows it before issuing the first request.
		initView();
	}

	public void initView() {
		listView = (PullDownListView) findViewById(R.id.listView1_flan);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	
		// 设置排序监听
		tvMC = (TextView) findViewById(R.id.stock_name);
		tvXJ = (TextView) findViewById(R.id.stock_price);
		tvCJE = (TextView) findViewById(R.id.stock_amout);
		setSortListener();
		
		adapter = new AmountAdapter(context, hqinfo);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows carry their data in a TextViewColumn tag; a tap on a row with no tag or no
				// stock does nothing.
				Object tag = view.getTag();
				if (tag != null) {

					AmountAdapter.TextViewColumn tx = (AmountAdapter.TextViewColumn) tag;
					sim_hqinfo hqinfo = tx.hg;

					if (hqinfo != null) {
						IntentUtil.toActivity(hqinfo, context);
					}
				}
			}
		});
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// First fetch on creation; the timer started in onResume adds later fetches only after its
		// initial delay.
		loadingDialog.show();
		loadData();
	}


	@Override
	public void refreshUI(Object... udata) {
		// The dialog is closed before the finishing check, so it also closes when the activity is
		// going away.
		loadingDialog.setDismiss();
		if (context.isFinishing()) {
			return;
		}
		
		// The list is hidden while its rows are rebuilt and shown again when a ranking reply
		// has been applied or a timeout is reported.
		listView.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadComplete();
		// udata[0] is a status: 2 carries a reply whose udata[1] is its type and udata[2] its
		// rows; 10000 is reported as a timeout.
		int stockinit = (Integer) udata[0];
		if (stockinit == 2) {
			// 成交额排行数据
			short reqtype = (Short) udata[1];
			if (reqtype == 1316) {
				sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) udata[2];
				
				// Example: 30 requested and 25 returned sets wantnum to 25, and that becomes both
				// the result size and the loop limit.
				if(stockDataBuf.length < wantnum){
					wantnum = stockDataBuf.length;
				}
				
				listView.setResultSize(wantnum);
				
				int iIndex = 0;
				for (sim_hqinfo temp : stockDataBuf) {
					// Rows stop at wantnum or at the first blank code. Example: if the 20th of 25
					// codes is blank, iIndex ends at 19 and only 19 rows are shown.
					if (iIndex == wantnum || new String(temp.code).trim().length() == 0) {
						break;
					}
					mSimcodeinfo = mEgetData.GetMemStkInfo(temp.setcode, new String(temp.code));
					try {
						if (mSimcodeinfo != null) {
							temp.codeName = new String(mSimcodeinfo.Name, "GBK");
						} else {
							temp.codeName = new String(temp.code);
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					iIndex++;
				}
				tempDataBuf = new sim_hqinfo[iIndex];
				for (int i = 0; i < iIndex; i++) {
					tempDataBuf[i] = stockDataBuf[i];
				}
				
				if (isPullDown) {
					listView.setAdapter(adapter); 
				}
				
				isPullDown = false;
				
				adapter.setDate(tempDataBuf);
				listView.setVisibility(View.VISIBLE);
				
				// Redraws the header arrow after each reply so it matches the sort that was just
				// applied.
				setSortRow(sortColumn, lastColumn, sortType);
			}
		} else if (stockinit == 10000) {
			UIHelper.showToast(context, "行情数据请求超时！");
			listView.setVisibility(View.VISIBLE);
			listView.onRefreshComplete();
			listView.onLoadComplete();
		}
	}

	private void setSortListener() {
		tvMC.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvCJE.setOnClickListener(new SortListener());
	}
	
	/**
	 * 设置排序方式标志
	 * 
	 * @param sortColumn 当前排序列
	 * @param lastColumn 上次排序列
	 * @param sortType 排序类型
	 */
	private void setSortRow(int sortColumn, int lastColumn, int sortType) {
		TextView tempView = null, lastView = null;
		
		switch (lastColumn) {
		case R.id.stock_name:
			lastView = tvMC;
			break;
		case R.id.stock_price:
			lastView = tvXJ;
			break;
		case R.id.stock_amout:
			lastView = tvCJE;
			break;
		}
		
		switch (sortColumn) {
		case R.id.stock_name:
			tempView = tvMC;
			break;
		case R.id.stock_price:
			tempView = tvXJ;
			break;
		case R.id.stock_amout:
			tempView = tvCJE;
			break;
		}
		
		// Each header holds its arrow as an ImageSpan over a trailing "[sortrow]" placeholder. The
		// placeholder is stripped before a new one is appended, so repeated calls never pile up
		// markers.
		if (lastView != null && lastView != tempView) {
			lastView.setText(lastView.getText().toString().replace("[sortrow]", ""));
		}
		if (tempView != null) {
			tempView.setText(tempView.getText().toString().replace("[sortrow]", ""));
			
			Drawable drawable = null;
			if (sortType == DESC) {
				drawable = context.getResources().getDrawable(R.drawable.down);
			} else if(sortType == ASC) {
				drawable = context.getResources().getDrawable(R.drawable.up);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.white);
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			SpannableString spannable = new SpannableString(tempView.getText().toString() + "[sortrow]");
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			spannable.setSpan(span, tempView.getText().length(), tempView.getText().length() + "[sortrow]".length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tempView.setText(spannable);
		}
	}

	/** 
	 * 启动获取数据线程 
	 */
	private void startTask() {
		// Calling stopTask first keeps at most one executor alive across repeated onResume calls.
		stopTask();
		// AppContext.hqRefreshRate, in seconds, is used both as the initial delay and as the
		// period.
		int time = AppContext.hqRefreshRate;
        // 创建一个单线程的ScheduledExecutorService
    	mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 每隔time秒执行一次
    	mScheduledExecutorService.scheduleAtFixedRate(new RankTask(), time, time, TimeUnit.SECONDS);
	
	}

	/** 
	 * 停止获取数据的线程 
	 */
	private void stopTask() {
		if (mScheduledExecutorService != null) {
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	/**
	 * 定时发送Handler消息，获取数据
	 */
	private class RankTask implements Runnable {
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				// Only posts a message; the request itself then runs on the main thread through
				// handler.
				handler.sendEmptyMessage(0);
			}
		}
	}

	/** 
	 * 暂停获取数据的线程 
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	/** 
	 * 重新启动定时获取数据的线程 
	 */
	@Override
	public void onResume() {
		super.onResume();
		startTask();
	}

	/**
	 * Created during activity construction on the main thread, so timer ticks are handled there;
	 * any message triggers loadData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			loadData();
		}
	};
	
	private void loadData() {
		if (NetStateUtil.isNetworkAvailable()) {
			// Sends the current offset, count, column code and direction, and passes this activity
			// as the UIListener whose refreshUI handles the reply.
			EGetData.getMultiCurrStockDataEx(this, setDomain, coltype, startxh, (short)wantnum, stype, taskViewType,
					(short) 1008);
		} else {
			// Without a network no reply will come, so the dialog and both list indicators are
			// closed here instead.
			loadingDialog.setDismiss();
			listView.onRefreshComplete();
			listView.onLoadComplete();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Steps back one page of 30, clamped at 0: 60 becomes 30, and 25 becomes 0. wantnum is
		// reset because refreshUI may have lowered it.
		if (startxh >= 30) {
			startxh -= 30;
		} else {
			startxh = 0;
		}
		wantnum = 30;
		isPullDown = true;
		loadData();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoad() {
		// The offset moves by the last page size: after a full reply of 30, 0 becomes 30; after a
		// short reply of 12, the next offset grows by 12.
		startxh += wantnum;
		isPullDown = true;
		loadData();
	}

	private class SortListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Any header tap restarts from the first page of 30.
			startxh = 0;
			wantnum = 30;
			lastColumn = sortColumn;
			sortColumn = view.getId();
			// Example: from amount descending, tapping price gives a new column, so sortType
			// becomes DESC. Tapping price again raises it to 2 (ASC), and a third tap reaches 3,
			// which wraps back to DESC.
			sortType += 1;
			if (sortColumn == lastColumn) {
				if (sortType >= 3) {
					sortType = DESC;
				}
			} else if (sortColumn != lastColumn) {
				sortType = DESC;
			}

			// Maps the header to a column code (name 0, price 6, amount 10) and sortType to the
			// direction stype (1 or 2).
			switch (sortColumn) {
			case R.id.stock_name:
				if (sortType == DESC) {
					coltype = 0;
					stype = DESC;
				} else if(sortType == ASC) {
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
					stype = DESC;
				} else if(sortType == ASC) {
					coltype = 6;
					stype = 2;
				} else {
					coltype = 0;
					stype = 2;
				}
				break;
			case R.id.stock_amout:
				if (sortType == DESC) {
					coltype = 10;// 成交额
					stype = DESC;
				} else if(sortType == ASC) {
					coltype = 10;// 成交额
					stype = 2;
				} else {
					coltype = 0;
					stype = 2;
				}
				break;
			}
			
			loadingDialog.show();
			loadData();
		}
	}
}
