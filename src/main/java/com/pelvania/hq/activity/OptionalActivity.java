/*
 * Shows the logged-in user's watchlist with live quotes and keeps it refreshed. onResume asks the
 * server for the user's stock list through FinalHttpReq, and the reply comes back to handler. The
 * handler parses the JSON and stores the list in AppContext.optionalDatas, which
 * OptionalEditActivity reads. It then turns each entry into a sim_codeinfo and asks EGetData for
 * quotes, which arrive in refreshUI and fill the adapter. A single-thread scheduler runs from
 * onResume to onPause and posts message 0 every AppContext.hqRefreshRate seconds, and that message
 * repeats the list request and so the whole chain.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.adapter.OpStockAdapter;
import com.pelvania.hq.entity.OptionalData;
import com.pelvania.hq.entity.OptionalRspData;
import com.pelvania.hq.manager.FinalHttpReq;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.IntentUtil;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 自选
 *
 */
public class OptionalActivity extends Activity implements UIListener {

	/**
	 * Holds this activity as the Context for the dialog, adapter, toasts and intents.
	 */
	private Activity context;
	private TextView comBtn;
	private LinearLayout handLayout;
	private LinearLayout noLayout;
	private ListView listView;
	private OpStockAdapter adapter;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optional);
		context = this;
		// Registers this screen in the shared UIHelper.activities list.
		UIHelper.activities.add(this);
		loadingDialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no login no request is sent, but the timer below still starts, and message 0 checks
		// the login again on each tick.
		if (AppContext.userLoginRsp != null) {
			loadingDialog.show();
			if (AppContext.userLoginRsp.getName() == null) {
				return;
			}
			String url = "http://" + AppContext.host("203.0.113.10") + ":8008"
					+ "/statistic/getOptionalStock.do?userid="
					+ AppContext.userLoginRsp.getName();
			// The reply comes back to handler as message 10000, with the JSON string in obj, or as
			// message 10001 on failure.
			FinalHttpReq.HttpReqData(url, handler);
		}
		// startTask stops any earlier executor first, so repeated resumes keep a single timer.
		startTask();
	}

	private void initView() {
		handLayout = (LinearLayout) findViewById(R.id.optional_head);
		noLayout = (LinearLayout) findViewById(R.id.no_optional);
		comBtn = (TextView) findViewById(R.id.compile_btn);
		listView = (ListView) findViewById(R.id.optional_list);

		// Starts with no rows; refreshUI later supplies the quote array.
		adapter = new OpStockAdapter(context, new sim_hqinfo[0]);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Rows are the sim_hqinfo records held by the adapter, and each one is passed to
				// IntentUtil to open its detail screen.
				sim_hqinfo hqinfo = (sim_hqinfo) listView
						.getItemAtPosition(position);
				IntentUtil.toActivity(hqinfo, context);
			}
		});

		comBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, OptionalEditActivity.class));
			}
		});

		noLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, SearchActivity.class));
			}
		});

		// 搜索
		findViewById(R.id.search_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(context, SearchActivity.class));
					}
				});
		
		//返回
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there even for
	 * messages posted from the scheduler thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Timer tick: sends the list request again only while a user with a name is logged in.
			case 0:
				if (AppContext.userLoginRsp != null
						&& AppContext.userLoginRsp.getName() != null) {
					String url = "http://" + AppContext.host("203.0.113.10") + ":8008"
							+ "/statistic/getOptionalStock.do?userid="
							+ AppContext.userLoginRsp.getName();
					FinalHttpReq.HttpReqData(url, handler);
				}
				break;
			case 10000:
				String jsonStr = (String) msg.obj;
				OptionalRspData rspData = OperateParse
						.getOptionHttpRspData(jsonStr);
				// State 1 stores the list globally for the edit screen and then loads its quotes;
				// any other state only closes the dialog and leaves the rows as they were.
				if (rspData.getState() == 1) {
					AppContext.optionalDatas = rspData.getDatas();
					initOptional(rspData.getDatas());
				} else {
					loadingDialog.setDismiss();
				}
				break;
			case 10001:
				loadingDialog.setDismiss();
				UIHelper.showToast(context, "自选加载失败！");
				break;
			}
		}
	};

	/**
	 * A null or empty list shows the empty layout, which opens search, and hides the header, edit
	 * button and list. Otherwise it builds one sim_codeinfo per entry in list order, so 3 entries
	 * give an array of 3.
	 */
	private void initOptional(List<OptionalData> datas) {
		if (datas == null || datas.size() == 0) {
			noLayout.setVisibility(View.VISIBLE);
			handLayout.setVisibility(View.GONE);
			comBtn.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadingDialog.setDismiss();
		} else {
			noLayout.setVisibility(View.GONE);
			handLayout.setVisibility(View.VISIBLE);
			comBtn.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			sim_codeinfo[] codeinfos = new sim_codeinfo[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				OptionalData optionalData = datas.get(i);
				sim_codeinfo codeinfosz = new sim_codeinfo();
				// The market code is narrowed to short, and the stock code string is stored as its
				// bytes in the platform default charset.
				codeinfosz.setcode = (short) optionalData.getSetCode();
				codeinfosz.Code = optionalData.getCode().getBytes();
				codeinfos[i] = codeinfosz;
			}

			// With no network no quote request is sent, and the rows keep their last quotes.
			if (NetStateUtil.isNetworkAvailable()) {
				EGetData.GetMultiCurrStockDataEx(OptionalActivity.this,
						codeinfos, 0, (short) 1007);
			}
		}
	}

	/**
	 * Limits the timeout toast to once for each instance of this activity.
	 */
	private boolean isPromote = false; // 是否提示过行情数据请求超时

	/**
	 * Quote callback from EGetData, with params[0] as the result type. Type 2 with params[1] equal
	 * to 1315 carries a sim_hqinfo array in params[2], which replaces the adapter data. Type 10000
	 * gives the timeout toast. A wrong cast or too few params falls into the catch block and shows
	 * a failure toast.
	 */
	@Override
	public void refreshUI(Object... params) {
		try {
			// Every callback, whatever its type, closes the loading dialog.
			loadingDialog.setDismiss();

			int type = (Integer) params[0];
			if (type == 2) {
				if ((Short) (params[1]) == 1315) {
					sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) params[2];
					adapter.setDate(stockDataBuf, 0);
					adapter.notifyDataSetChanged();
				}
			} else if (type == 10000) {
				if (!isPromote) {
					UIHelper.showToast(context, "行情数据请求超时！");
					isPromote = true;
				}
			}
		} catch (Exception e) {
			UIHelper.showToast(context, "行情数据请求失败！");
		}
	}

	/**
	 * Null whenever no refresh timer is running.
	 */
	private ScheduledExecutorService mScheduledExecutorService;

	private void startTask() {
		stopTask();
		// Used as both the first delay and the period, in seconds, so a value of 5 gives ticks at
		// 5 s, 10 s, 15 s and so on. scheduleAtFixedRate throws IllegalArgumentException if the
		// period is not positive.
		int time = AppContext.hqRefreshRate;
		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new RankTask(), time,
				time, TimeUnit.SECONDS);
	}

	private void stopTask() {
		if (mScheduledExecutorService != null) {
			// shutdownNow cancels pending ticks and interrupts a running one. Setting the field to
			// null makes the next startTask create a fresh executor.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// No refreshes run while the screen is not in the foreground.
		stopTask();
	}

	/**
	 * Runs on the scheduler thread and only posts message 0, so the network request itself starts
	 * from the main-thread handler.
	 */
	private class RankTask implements Runnable {
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}
	}
}
