/*
 * Shows a market overview screen: three index cells, three top entries in each of three plate
 * grids, and five-row lists for risers, fallers and turnover. Opening the screen and each later
 * refresh run loadStock on a worker thread, which fires paced requests through EGetData. Every
 * answer comes back through refreshUI, which branches on the request id echoed as AssisID and
 * fills the arrays and lists that the adapters and click handlers read. Each plate answer starts a
 * second request for one stock per plate, whose answer fills the rest of that plate's cells. A
 * fixed-rate executor posts messages to the main-thread handler, and a network-restored broadcast
 * triggers extra reloads.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.adapter.AmountAdapter;
import com.pelvania.hq.adapter.StockAdapter;
import com.pelvania.hq.adapter.StockHotAdapter;
import com.pelvania.hq.adapter.StockItemAdapter;
import com.pelvania.hq.utils.IntentUtil;
import com.pelvania.hq.utils.ListUtil;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.jalrovel.hq.entity.StockHotItem;
import com.jalrovel.hq.entity.StockItem;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements UIListener so that EGetData can pass each answer back through refreshUI with this
 * activity as the listener.
 */
public class HqStockActivity extends Activity implements UIListener {
	private LoadingDialog loadingDialog;
	/**
	 * Holds the same object as this, so the anonymous listeners can use it as a Context without
	 * writing HqStockActivity.this.
	 */
	private Activity context;
	/**
	 * Instance used only for the local code lookups GetIndex and GetMemStkInfo. The data requests
	 * go through the static EGetData calls instead.
	 */
	private EGetData mEgetData = new EGetData();

	// 指数
	private GridView zsGridView;
	/**
	 * Renders stockItems until the first index answer arrives. After that, refreshUI hands it a
	 * fresh list through setData.
	 */
	private StockItemAdapter zsAdapter;
	// 行业版块
	private GridView hybkView;
	private StockHotAdapter hyAdapter;
	// 概念版块
	private GridView gnbkView;
	private StockHotAdapter gnAdapter;
	// 地域版块
	private GridView dybkView;
	private StockHotAdapter dyAdapter;
	// 涨幅榜
	private ListView zfbListView;
	private StockAdapter zfbAdapter;
	// 跌幅榜
	private ListView dfbListView;
	private StockAdapter dfbAdapter;
	// 成交额榜
	private ListView cjeListView;
	private AmountAdapter cjeAdapter;
	// 加载更多
	private Button btnZSMore, btnHYMore, btnGNMore, btnDYMore, btnZFBMore, btnDFBMore, btnCJEBMore;

	/**
	 * Formats every price, change and percentage to two decimals with at least one integer digit,
	 * so 0.5 becomes "0.50" and 1234.567 becomes "1234.57".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Seeded with three nulls in initView so the index grid shows three placeholder cells before
	 * any data arrives.
	 */
	private List<StockItem> stockItems = new ArrayList<StockItem>();
	/**
	 * The three fixed index codes sent in a single request by loadStock. They are filled in at the
	 * end of initView, before the first load thread starts.
	 */
	private sim_codeinfo[] codeinfos = new sim_codeinfo[3];

	/**
	 * Raw plate quotes kept by grid position, so a tap on cell i opens StockPlateRankActivity with
	 * hyhqinfos[i]. A slot stays null until the matching answer fills it.
	 */
	private sim_hqinfo[] hyhqinfos = new sim_hqinfo[3];
	/**
	 * Has exactly three slots from initView onward. refreshUI replaces slots with List.set, which
	 * needs the index to exist already, and that is why the nulls are seeded first.
	 */
	private List<StockHotItem> hyPlates = new ArrayList<StockHotItem>();

	private List<StockHotItem> gnPlates = new ArrayList<StockHotItem>();
	private sim_hqinfo[] gnhqinfos = new sim_hqinfo[3];

	private List<StockHotItem> dyPlates = new ArrayList<StockHotItem>();
	private sim_hqinfo[] dyhqinfos = new sim_hqinfo[3];

	/**
	 * Five-row buffers for the riser and faller lists. refreshUI swaps in a new array on each
	 * answer and passes it to the adapter through setDate.
	 */
	private sim_hqinfo[] tempZfb = new sim_hqinfo[5];
	private sim_hqinfo[] tempDfb = new sim_hqinfo[5];
	/**
	 * Five-row turnover buffer, replaced on each answer in the same way as tempZfb.
	 */
	private sim_hqinfo[] cjehqinfos = new sim_hqinfo[5];

	/**
	 * Shared scratch field that every refreshUI branch overwrites. It only ever holds the code of
	 * the entry processed last.
	 */
	private String code;
	/**
	 * Becomes true after the first timeout toast, so later timeouts stay silent for the rest of
	 * this activity's life.
	 */
	private boolean isPromote = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hq_stock);

		// Must come before the receiver is registered and before initView, because the listeners
		// and the loading dialog all use context.
		context = this;
		UIHelper.activities.add(this);
		loadingDialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		// Registered here and unregistered in onDestroy. Keep the two calls paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		context.registerReceiver(receiver, new IntentFilter("NET_IS_CONNECT"));

		// Builds the views and starts the first load. The periodic timer starts separately, in
		// onResume.
		initView();
	}

	private void initView() {

		// 指数
		zsGridView = (GridView) findViewById(R.id.gridview);
		zsGridView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
		// An empty handler. The second setOnClickListener on back_btn below replaces it, because a
		// View keeps only one click listener.
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, SearchActivity.class));

			}
		});
		// This is the listener that stays on back_btn. It closes the screen.
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 初始化指数
		for (int i = 0; i < 3; i++) {
			// Three null placeholders give the grid three cells before data arrives. The adapter
			// therefore has to draw a null item as an empty cell.
			stockItems.add(null);
		}
		zsAdapter = new StockItemAdapter(context, stockItems);
		zsGridView.setAdapter(zsAdapter);
		zsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Can return null while a cell is still a placeholder. The check below skips those
				// taps.
				StockItem item = (StockItem) zsGridView.getItemAtPosition(position);
				
				if (item != null) {
					Intent intent = new Intent(context, ZSPortraitActivity.class);
					// Wraps the code bytes in a String with the platform default charset before
					// they go into the extra.
					intent.putExtra("code", new String(item.getCode()));
					intent.putExtra("setcode", item.getSetcode());
					startActivity(intent);
				}
			}
		});
		// 行业版块
		hybkView = (GridView) findViewById(R.id.hybk_view);
		// 初始化行业
		for (int i = 0; i < 3; i++) {
			// Reserves the three slots that refreshUI later fills with hyPlates.set.
			hyPlates.add(null);
		}

		hyAdapter = new StockHotAdapter(context, hyPlates);
		hybkView.setAdapter(hyAdapter);
		hybkView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Reads from the raw quote array, not from the adapter's items, so a tap does
				// nothing until the plate answer has stored a quote at that position.
				if (hyhqinfos[position] != null) {
					Intent intent = new Intent(context, StockPlateRankActivity.class);
					intent.putExtra("plateHq", hyhqinfos[position]);
					startActivity(intent);
				}
			}
		});

		// 概念版块
		gnbkView = (GridView) findViewById(R.id.gnbk_view);
		// 初始化概念
		for (int i = 0; i < 3; i++) {
			gnPlates.add(null);
		}
		gnAdapter = new StockHotAdapter(context, gnPlates);
		gnbkView.setAdapter(gnAdapter);
		gnbkView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (gnhqinfos[position] != null) {
					Intent intent = new Intent(context, StockPlateRankActivity.class);
					intent.putExtra("plateHq", gnhqinfos[position]);
					startActivity(intent);
				}
			}
		});

		// 地域版块
		dybkView = (GridView) findViewById(R.id.dybk_view);
		// 初始化地域
		for (int i = 0; i < 3; i++) {
			dyPlates.add(null);
		}
		dyAdapter = new StockHotAdapter(context, dyPlates);
		dybkView.setAdapter(dyAdapter);
		dybkView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (dyhqinfos[position] != null) {
					Intent intent = new Intent(context, StockPlateRankActivity.class);
					intent.putExtra("plateHq", dyhqinfos[position]);
					startActivity(intent);
				}
			}
		});
		// 指数加载更多
		btnZSMore = (Button) findViewById(R.id.zs_more);
		btnZSMore.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ZSRankActivity.class);
				startActivity(intent);

			}
		});
		// 行业加载更多
		btnHYMore = (Button) findViewById(R.id.hybk_more);
		btnHYMore.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BkPlateActivity.class);
				// The short passed here matches the first argument of the corresponding plate
				// request in loadStock: 32 here, 33 and 31 in the next two handlers.
				intent.putExtra("setDomain", (short) 32);

				startActivity(intent);

			}
		});
		// 概念加载更多
		btnGNMore = (Button) findViewById(R.id.gnbk_more);
		btnGNMore.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BkPlateActivity.class);
				intent.putExtra("setDomain", (short) 33);
				startActivity(intent);

			}
		});

		// 地域加载更多
		btnDYMore = (Button) findViewById(R.id.dybk_more);
		btnDYMore.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BkPlateActivity.class);
				intent.putExtra("setDomain", (short) 31);
				startActivity(intent);

			}
		});
		// 涨幅榜加载更多
		btnZFBMore = (Button) findViewById(R.id.zfb_more);
		btnZFBMore.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ZdActivity.class);
				// stype 1 here and stype 2 in the faller handler match the sort argument used by
				// the riser and faller requests in loadStock.
				intent.putExtra("stype", (short) 1);
				startActivity(intent);

			}
		});
		// 跌幅榜加载更多
		btnDFBMore = (Button) findViewById(R.id.dfb_more);
		btnDFBMore.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ZdActivity.class);
				intent.putExtra("stype", (short) 2);
				startActivity(intent);

			}
		});
		// 成交额榜加载更多
		btnCJEBMore = (Button) findViewById(R.id.cje_more);
		btnCJEBMore.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AmountActivity.class));

			}
		});
		// 涨幅榜
		zfbListView = (ListView) findViewById(R.id.zfb_list);
		zfbListView.setFocusable(false);// listView不抢占焦点
		// Receives the initial all-null array. refreshUI later passes a new array through setDate
		// rather than changing this one.
		zfbAdapter = new StockAdapter(context, tempZfb);
		zfbListView.setAdapter(zfbAdapter);
		// Called right after setAdapter, while the adapter still holds the initial empty buffer.
		ListUtil.setListViewHeightBasedOnChildren(zfbListView);

		zfbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item may be null if the row has not been filled. IntentUtil.toActivity
				// receives it unchanged.
				sim_hqinfo hqinfo = (sim_hqinfo) zfbListView.getItemAtPosition(position);
				IntentUtil.toActivity(hqinfo, context);

			}
		});

		// 跌幅榜
		dfbListView = (ListView) findViewById(R.id.dfb_list);
		dfbListView.setFocusable(false);// listView不抢占焦点
		dfbAdapter = new StockAdapter(context, tempDfb);
		dfbListView.setAdapter(dfbAdapter);
		ListUtil.setListViewHeightBasedOnChildren(dfbListView);

		dfbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sim_hqinfo hqinfo = (sim_hqinfo) dfbListView.getItemAtPosition(position);
				IntentUtil.toActivity(hqinfo, context);

			}
		});
		// 成交额榜
		cjeListView = (ListView) findViewById(R.id.cje_list);
		cjeListView.setFocusable(false);// listView不抢占焦点
		cjeAdapter = new AmountAdapter(context, cjehqinfos);
		cjeListView.setAdapter(cjeAdapter);
		ListUtil.setListViewHeightBasedOnChildren(cjeListView);

		cjeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sim_hqinfo hqinfo = (sim_hqinfo) cjeListView.getItemAtPosition(position);
				IntentUtil.toActivity(hqinfo, context);

			}
		});

		// These three entries are built before the dialog is shown and the load thread started,
		// because loadStock sends codeinfos in its first request.
		sim_codeinfo shIndex = new sim_codeinfo();
		shIndex.setcode = 1;
		shIndex.Code = "000001".getBytes();
		codeinfos[0] = shIndex;

		sim_codeinfo szIndex = new sim_codeinfo();
		szIndex.setcode = 0;
		szIndex.Code = "399001".getBytes();
		codeinfos[1] = szIndex;

		sim_codeinfo cybIndex = new sim_codeinfo();
		cybIndex.setcode = 0;
		cybIndex.Code = "399006".getBytes();
		codeinfos[2] = cybIndex;

		// Shown here and closed by setDismiss at the start of refreshUI, so the first answer of
		// any kind closes it.
		loadingDialog.show();
		// Runs the network requests off the main thread, because loadStock sleeps between
		// requests.
		new MyThread().start();

	}

	/**
	 * Runs on a MyThread worker. Each call passes this activity as the listener, and its last
	 * short is the id that refreshUI later reads back as AssisID: 1011 for the indices, 10014,
	 * 10013 and 10017 for the three plate groups, 1012 and 1022 for the riser and faller lists,
	 * and 10019 for turnover.
	 */
	private void loadStock() {

		// 上证指数，深证成指，创业板指
		EGetData.GetMultiCurrStockDataEx(this, codeinfos, 0, (short) 1011);

		// Each 200 ms pause spaces out the requests, so a full load takes at least 1.2 s. An
		// interrupt only prints a stack trace, and loading carries on with the next request.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// 行业版块的前三条数据
		EGetData.getMultiCurrStockDataEx(this, (short) 32, (short) 14, (short) 0, (short) 3, (short) 1, 0,
				(short) 10014);
		// The three plate requests ask for 3 rows each, and the three list requests that follow
		// ask for 5 rows each. Those counts match the sizes of the plate lists and of the list
		// buffers.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// 概念版块的前三条数据
		EGetData.getMultiCurrStockDataEx(this, (short) 33, (short) 14, (short) 0, (short) 3, (short) 1, 0,
				(short) 10013);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// 地域版块的前三条数据
		EGetData.getMultiCurrStockDataEx(this, (short) 31, (short) 14, (short) 0, (short) 3, (short) 1, 0,
				(short) 10017);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// 涨幅榜reqid=1012
		EGetData.getMultiCurrStockDataEx(this, (short) 6, (short) 14, (short) 0, (short) 5, (short) 1,
				0, (short) 1012);
		// The riser and faller requests differ only in the fifth short, 1 versus 2, and in their
		// ids.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// 跌幅榜
		EGetData.getMultiCurrStockDataEx(this, (short) 6, (short) 14, (short) 0, (short) 5, (short) 2, 0,
				(short) 1022);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// 成交额榜
		EGetData.getMultiCurrStockDataEx(this, (short) 6, (short) 10, (short) 0, (short) 5,
				(short) 1, 0, (short) 10019);

	}

	@Override
	public void refreshUI(Object... params) {
		// Any exception, such as an answer array shorter than three in the plate branches, lands
		// in the catch below and shows a failure toast.
		try {
			// Runs on every callback, including timeouts, so the loading dialog is closed by
			// whichever answer comes first.
			loadingDialog.setDismiss();
			// Expected params layout: [0] type, [1] request code as a Short, [2] a sim_hqinfo
			// array, [4] a Bundle holding AssisID. Index 3 is not read.
			int type = (Integer) params[0];
			if (type == 0x02) {
				int req = (Short) params[1];
				Bundle b = (Bundle) params[4];
				int assign = b.getInt("AssisID");
				// Answers with code 1315 are the follow-up stock quotes requested after each plate
				// answer, and the index quotes. Code 1316 carries plate and ranking rows.
				if (req == 1315) {
					// Follow-up for the industry plates, requested with id 10015 from the 10014
					// branch. Entry i belongs to plate i because hotcodeinfos was built in plate
					// order.
					if (assign == 10015) {
						// 版块行情
						sim_hqinfo[] stockDataBufc = (sim_hqinfo[]) params[2];
						// hotItem comes from hyPlates.get(i). If the 10014 branch stopped early,
						// that slot may still hold its seeded null.
						if (hyPlates != null) {
							for (int i = 0; i < hyPlates.size(); i++) {
								sim_hqinfo hqinfo = stockDataBufc[i];
								// A null entry returns at once, so setData below is skipped and
								// the grid keeps its previous items.
								if (hqinfo == null) {
									return;
								}
								code = new String(hqinfo.code);
								// A code shorter than 6 characters after trimming ends the loop.
								// The items already updated are still pushed to the adapter.
								if (code.trim().length() < 6) {
									break;
								}
								StockHotItem hotItem = hyPlates.get(i);
								// Finds the stock in two steps, first its index from setcode and
								// code, then its info by that index. Other branches make a single
								// GetMemStkInfo(setcode, code) call.
								int index = mEgetData.GetIndex(hqinfo.setcode, new String(hqinfo.code));
								sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(index);

								if (mSimcodeinfo != null) {
									hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");

									// Percent change against the close: Now 10.5 and Close 10 give
									// 5.00. If the lookup fails, the old percentage stays on the
									// item and only the name and price change.
									float gpzdf = (hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
									// A price of zero is shown as "--%" instead of the computed
									// figure.
									if (hqinfo.Now == 0) {
										hotItem.setGpzdf("--" + "%");
									} else {
										hotItem.setGpzdf(df.format(gpzdf) + "%");
									}
								} else {
									hqinfo.codeName = new String(hqinfo.code);
								}
								hotItem.setGpname(hqinfo.codeName);
								hotItem.setGpprice(df.format(hqinfo.Now));

							}
						}
						hyAdapter.setData(hyPlates);

					} else if (assign == 10016) {
						// Same steps as the industry branch, for the concept plates requested with
						// id 10016.
						sim_hqinfo[] stockDataBufc = (sim_hqinfo[]) params[2];
						if (gnPlates != null) {
							for (int i = 0; i < gnPlates.size(); i++) {
								sim_hqinfo hqinfo = stockDataBufc[i];
								if (hqinfo == null) {
									return;
								}
								code = new String(hqinfo.code);
								if (code.trim().length() < 6) {
									break;
								}
								StockHotItem hotItem = gnPlates.get(i);
								int index = mEgetData.GetIndex(hqinfo.setcode, new String(hqinfo.code));
								sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(index);

								if (mSimcodeinfo != null) {
									hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");

									float gpzdf = (hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
									if (hqinfo.Now == 0) {
										hotItem.setGpzdf("--" + "%");
									} else {
										hotItem.setGpzdf(df.format(gpzdf) + "%");
									}
								} else {
									hqinfo.codeName = new String(hqinfo.code);
								}
								hotItem.setGpname(hqinfo.codeName);
								hotItem.setGpprice(df.format(hqinfo.Now));

							}
						}
						gnAdapter.setData(gnPlates);

					}  else if (assign == 10018) {
						// Same steps again, for the regional plates requested with id 10018.
						sim_hqinfo[] stockDataBufc = (sim_hqinfo[]) params[2];
						if (dyPlates != null) {
							for (int i = 0; i < dyPlates.size(); i++) {
								sim_hqinfo hqinfo = stockDataBufc[i];
								if (hqinfo == null) {
									return;
								}
								code = new String(hqinfo.code);
								if (code.trim().length() < 6) {
									break;
								}
								StockHotItem hotItem = dyPlates.get(i);
								int index = mEgetData.GetIndex(hqinfo.setcode, new String(hqinfo.code));
								sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(index);

								if (mSimcodeinfo != null) {
									hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
									float gpzdf = (hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
									if (hqinfo.Now == 0) {
										hotItem.setGpzdf("--" + "%");
									} else {
										hotItem.setGpzdf(df.format(gpzdf) + "%");
									}
								} else {
									hqinfo.codeName = new String(hqinfo.code);
								}
								hotItem.setGpname(hqinfo.codeName);
								hotItem.setGpprice(df.format(hqinfo.Now));
							}
						}
						dyAdapter.setData(dyPlates);

					} else if (assign == 1011) {
						// 三大指数
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) params[2];
						// A fresh list is built and swapped in, so the three null placeholders
						// disappear once this branch reaches setData.
						List<StockItem> itemList = new ArrayList<StockItem>();
						for (sim_hqinfo hqinfo : stockDataBuf) {
							if (hqinfo == null) {
								return;
							}
							code = new String(hqinfo.code);
							if (code.trim().length() < 6) {
								break;
							}
							// mEgetData获取一个sim_codeinfo结构数据,使用时注意判断是否有效
							sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
							// The price, code and setcode are set even when the lookup fails. The
							// name, change and percentage are then left unset on the item.
							StockItem stockItem = new StockItem();
							stockItem.setStockPriceTv(df.format(hqinfo.Now));
							stockItem.setCode(new String(hqinfo.code));
							stockItem.setSetcode(hqinfo.setcode);
							if (mSimcodeinfo != null) {

								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
								stockItem.setStockNameTv(hqinfo.codeName);

								// Uses the close stored in the local code info, not the quote's
								// own Close, for both the change and the percentage. A close of
								// 3000 and a price of 3030 give 30.00 and 1.00%.
								stockItem.setStockChaTv(df.format(hqinfo.Now - mSimcodeinfo.Close));
								float zdf = (hqinfo.Now - mSimcodeinfo.Close) * 100 / mSimcodeinfo.Close;
								stockItem.setStockZfTv(df.format(zdf) + "%");
								stockItem.setZdf(zdf);
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}
							itemList.add(stockItem);
						}
						// Only reached when the loop ended normally or through break. A null entry
						// returns before the grid is updated.
						zsAdapter.setData(itemList);

					}
				} else if (req == 1316) {
					// Concept plate rows. They fill gnhqinfos and gnPlates, then request the quote
					// of each plate's linked stock with id 10016.
					if (assign == 10013) {
						// 版块数据
						sim_hqinfo[] stockDataBufa = (sim_hqinfo[]) params[2];
						// Reads exactly three entries. A null entry returns before the follow-up
						// request is sent.
						for (int i = 0; i < 3; i++) {
							sim_hqinfo hqinfo = stockDataBufa[i];
							if (hqinfo == null) {
								return;
							}
							// The raw quote is stored before the code-length check, so a tapped
							// cell can still open a quote whose code was rejected.
							gnhqinfos[i] = hqinfo;
							code = new String(hqinfo.code);
							if (code.trim().length() < 6) {
								break;
							}
							sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
							StockHotItem stockHotItem = new StockHotItem();
							stockHotItem.setOrder(i);
							// Sellv[4] carries a packed stock reference that the follow-up loop
							// splits by 100000.
							stockHotItem.setIndex(hqinfo.Sellv[4]);
							stockHotItem.setCode(code.getBytes());
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
								float bkzdf = 0;
								if (hqinfo.Close > 0) {
									bkzdf = (hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
								}
								stockHotItem.setBkzdf(df.format(bkzdf) + "%");
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}
							stockHotItem.setBkname(hqinfo.codeName.trim());
							// Replaces the seeded null at slot i. This needs the three slots
							// created in initView.
							gnPlates.set(i, stockHotItem);
						}

						sim_codeinfo[] hotcodeinfos = new sim_codeinfo[3];
						for (int j = 0; j < 3; j++) {
							// Splits the packed value into setcode and index. For example, 1200345
							// gives setcode 12 and index 345.
							StockHotItem hot = gnPlates.get(j);
							sim_codeinfo codeinof = mEgetData.GetMemStkInfo((short) (hot.getIndex() / 100000),
									(int) (hot.getIndex() % 100000));
							hotcodeinfos[j] = codeinof;
						}
						// The answer to this request comes back as code 1315 with AssisID 10016
						// and fills the remaining fields of these same three items.
						EGetData.GetMultiCurrStockDataEx(this, hotcodeinfos, 0, (short) 10016);

					} else if (assign == 10014) {
						// 版块数据
						sim_hqinfo[] stockDataBufb = (sim_hqinfo[]) params[2];
						for (int i = 0; i < 3; i++) {

							sim_hqinfo hqinfo = stockDataBufb[i];
							if (hqinfo == null) {
								return;
							}
							hyhqinfos[i] = hqinfo;
							code = new String(hqinfo.code);
							if (code.trim().length() < 6) {
								break;
							}
							sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
							StockHotItem stockHotItem = new StockHotItem();
							stockHotItem.setOrder(i);
							stockHotItem.setIndex(hqinfo.Sellv[4]);
							stockHotItem.setCode(code.getBytes());
							stockHotItem.setSetcode(hqinfo.setcode);
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
								float bkzdf = 0;
								if (hqinfo.Close > 0) {
									bkzdf = (hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
								}
								stockHotItem.setBkzdf(df.format(bkzdf) + "%");
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}
							stockHotItem.setBkname(hqinfo.codeName.trim());
							hyPlates.set(i, stockHotItem);
						}

						sim_codeinfo[] hotcodeinfos = new sim_codeinfo[3];
						for (int j = 0; j < 3; j++) {
							StockHotItem hot = hyPlates.get(j);
							sim_codeinfo codeinof = mEgetData.GetMemStkInfo((short) (hot.getIndex() / 100000),
									(int) (hot.getIndex() % 100000));
							hotcodeinfos[j] = codeinof;
						}
						// The answer comes back as AssisID 10015 and completes the industry cells
						// built above.
						EGetData.GetMultiCurrStockDataEx(this, hotcodeinfos, 0, (short) 10015);
					} else if (assign == 10017) {

						// 版块数据
						sim_hqinfo[] stockDataBufa = (sim_hqinfo[]) params[2];
						for (int i = 0; i < 3; i++) {
							sim_hqinfo hqinfo = stockDataBufa[i];
							if (hqinfo == null) {
								return;
							}
							dyhqinfos[i] = hqinfo;
							code = new String(hqinfo.code);
							if (code.trim().length() < 6) {
								break;
							}
							sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
							StockHotItem stockHotItem = new StockHotItem();
							stockHotItem.setOrder(i);
							stockHotItem.setIndex(hqinfo.Sellv[4]);
							stockHotItem.setCode(code.getBytes());
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
								float bkzdf = 0;
								if (hqinfo.Close > 0) {
									bkzdf = (hqinfo.Now - hqinfo.Close) * 100 / hqinfo.Close;
								}
								stockHotItem.setBkzdf(df.format(bkzdf) + "%");
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}
							stockHotItem.setBkname(hqinfo.codeName.trim());
							dyPlates.set(i, stockHotItem);
						}

						sim_codeinfo[] hotcodeinfos = new sim_codeinfo[3];
						for (int j = 0; j < 3; j++) {
							StockHotItem hot = dyPlates.get(j);
							sim_codeinfo codeinof = mEgetData.GetMemStkInfo((short) (hot.getIndex() / 100000),
									(int) (hot.getIndex() % 100000));
							hotcodeinfos[j] = codeinof;
						}
						// The answer comes back as AssisID 10018 and completes the regional cells
						// built above.
						EGetData.GetMultiCurrStockDataEx(this, hotcodeinfos, 0, (short) 10018);

					}

					else if (assign == 1012) {
						// 涨幅榜
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) params[2];
						// A new five-slot array each time, so rows from an earlier answer never
						// mix with this one.
						tempZfb = new sim_hqinfo[5];
						int index = 0;
						for (sim_hqinfo hqinfo : stockDataBuf) {
							if (hqinfo == null) {
								return;
							}
							sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
							code = new String(hqinfo.code);
							if (code.trim().length() < 6) {
								break;
							}
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}
							// index moves in step with the loop, so stockDataBuf[index] is the
							// same entry as hqinfo.
							tempZfb[index] = stockDataBuf[index];
							index++;
							// Caps the list at five rows, whatever the length of the answer.
							if (index >= 5)
								break;
						}
						// Passes the freshly built array. A null entry or a short code leaves the
						// later slots null.
						zfbAdapter.setDate(tempZfb);

					} else if (assign == 1022) {

						// 跌幅榜
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) params[2];
						tempDfb = new sim_hqinfo[5];
						int index = 0;
						for (sim_hqinfo hqinfo : stockDataBuf) {
							if (hqinfo == null) {
								return;
							}
							sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
							code = new String(hqinfo.code);
							if (code.trim().length() < 6) {
								break;
							}
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}
							tempDfb[index] = stockDataBuf[index];
							index++;
							if (index >= 5)
								break;
						}
						dfbAdapter.setDate(tempDfb);

					} else if (assign == 10019) {
						// 成交额榜
						sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) params[2];
						// Same copying and five-row cap as the riser and faller branches, for the
						// turnover list.
						cjehqinfos = new sim_hqinfo[5];
						int index = 0;
						for (sim_hqinfo hqinfo : stockDataBuf) {
							if (hqinfo == null) {
								return;
							}
							sim_codeinfo mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
							code = new String(hqinfo.code);
							if (code.trim().length() < 6) {
								break;
							}
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}
							cjehqinfos[index] = stockDataBuf[index];
							index++;
							if (index >= 5)
								break;
						}
						cjeAdapter.setDate(cjehqinfos);

					}

				}

			} else if (type == 10000) {
				// 行情请求超时
				if (!isPromote) {
					UIHelper.showToast(context, "\u884c\u60c5\u8bf7\u6c42\u8d85\u65f6\uff01");
					// Set only after the first toast, so one timeout notice appears per activity
					// instance.
					isPromote = true;
				}

			}
		} catch (Exception e) {
			// Shows a separate failure toast. Any partial updates made before the exception stay
			// in place.
			e.printStackTrace();
			UIHelper.showToast(context, "\u884c\u60c5\u8bf7\u6c42\u5931\u8d25\uff01");
		}
	}

	/**
	 * Increases with each timer tick and is sent as the message's what value, which handleMessage
	 * does not read.
	 */
	private int mCurrentId = 0;

	/**
	 * Created during field initialisation on the thread that builds the activity, so messages are
	 * handled on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Each timer tick starts a new load thread only while the network is available. A
			// skipped tick is not retried.
			if (NetStateUtil.isNetworkAvailable()) {
				new MyThread().start();
			}
		}
	};

	/**
	 * Worker thread used for every load: the first one, each timer tick and each network-restored
	 * broadcast.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			loadStock();
			// With no Runnable target, Thread.run does nothing here.
			super.run();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// startTask first stops any running executor, so repeated resumes never leave two timers
		// running.
		startTask();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shuts the timer down before the receiver is removed. Threads that are already loading
		// are not stopped.
		stopTask();
		unregisterReceiver(receiver);
	}

	public void startTask() {
		stopTask();
		// The interval in seconds is used as both the first delay and the period, so the first
		// refresh comes one full interval after resuming.
		int time = AppContext.hqRefreshRate;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), time, time, TimeUnit.SECONDS);
	}

	/**
	 * shutdownNow interrupts a running tick. Setting the field to null lets startTask and
	 * ScrollTask tell that no timer is active.
	 */
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	/**
	 * 定时发送消息，触发行情刷新。
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Locks on the executor object that the field holds when the tick runs. This uses the
			// main thread only through the handler message posted below.
			synchronized (mScheduledExecutorService) {
				mCurrentId++;
				handler.sendEmptyMessage(mCurrentId);
			}
		}

	}

	/**
	 * Set by startTask and cleared by stopTask. ScrollTask locks on it during each tick.
	 */
	private ScheduledExecutorService mScheduledExecutorService;

	// 监听网络恢复
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收到网络恢复的通知
			String action = intent.getAction();
			// Filters on the same action string the receiver was registered for in onCreate.
			if ("NET_IS_CONNECT".equals(action)) {
				// On reconnect the full load, including its 200 ms pauses, runs on a worker thread.
				new MyThread().start();
			}

		}

	};

}
