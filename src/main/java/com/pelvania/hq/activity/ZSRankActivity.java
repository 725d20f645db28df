/*
 * Shows a paged, sortable ranking list of quote rows, fetched through
 * EGetData.getMultiCurrStockDataEx with the current sort column, sort direction and start offset.
 * Requests come from onCreate, from header clicks, from pull-down refresh and load-more, and from
 * a fixed-rate scheduled task that posts to the main-thread handler. Results return through
 * refreshUI, which fills display names, trims the rows and hands them to the adapter, then
 * repaints the header sort arrow. The fields startxh, wantnum, coltype and stype are shared
 * request state that each path updates before calling loadData.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.adapter.StockAdapter;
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

public class ZSRankActivity extends Activity implements UIListener,OnLoadListener,OnRefreshListener {
	/**
	 * These values double as sortType steps: a click adds one, so DESC becomes ASC, and ASC
	 * becomes 3, which wraps back to DESC.
	 */
	private static final short DESC = 1;//降序
    private static final short ASC = 2; //升序
	private PullDownListView listView;
	private ScheduledExecutorService mScheduledExecutorService;
	private EGetData mEgetData=new EGetData();
	private sim_codeinfo mSimcodeinfo;
	private sim_hqinfo[] hqinfo;
	private Intent intent;
	//当前排序字段
	private int sortColumn=R.id.stock_amout;
	//上一次排序字段
	private int lastColumn=0;
	//排序类型
	private int sortType=DESC;
	/**
	 * Rows requested; refreshUI lowers it when fewer rows arrive, and header clicks and onRefresh
	 * reset it to 30.
	 */
	private int wantnum=30;
	private int taskViewType=0;
	/**
	 * Zero-based offset of the requested page; onLoad advances it by wantnum and onRefresh steps
	 * it back by 30.
	 */
	private short startxh=0;
	/**
	 * The starting coltype and stype pair with the default sortColumn stock_amout in descending
	 * order.
	 */
	private short coltype=14;
	private short stype=1;
	private short setDomain=11;
	private LoadingDialog loadingDialog;
	private StockAdapter adapter;
	/**
	 * Set by pull gestures so that refreshUI reattaches the adapter when the next result arrives;
	 * cleared after that.
	 */
	private boolean isPullDaown=false;
	/**
	 * Keeps the timeout toast to one showing per activity instance.
	 */
	private boolean isPromote=false;
	private TextView tvMC,tvXJ,tvZDF;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loadData();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		setContentView(R.layout.activity_zsrank );
		intent=this.getIntent();
		setTitle(intent.getStringExtra("categoryname"));
		listView=(PullDownListView)findViewById(R.id.listView1_flan);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		loadingDialog=new LoadingDialog(this,R.style.CustomProgressDialog);
		// hqinfo is still null here; rows reach the adapter later through setDate in refreshUI.
		adapter=new StockAdapter(this, hqinfo);
		listView.setAdapter(adapter );
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sim_hqinfo hqinfo = (sim_hqinfo) listView.getItemAtPosition(position);
				IntentUtil.toActivity(hqinfo, ZSRankActivity.this );
			}
		});
		tvMC=(TextView)findViewById(R.id.stock_name);
		tvXJ=(TextView)findViewById(R.id.stock_price);
		tvZDF=(TextView)findViewById(R.id.stock_amout);
		setSortListener();
	 	findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	 	// The dialog is closed again by refreshUI, or by loadData when there is no network.
	 	loadingDialog.show();
		loadData();
	}

	@Override
	public void refreshUI(Object... args) {
		try{
			loadingDialog.setDismiss();
			if(!this.isFinishing()){
				listView.onRefreshComplete();//通知listview改变了数据
				listView.onLoadComplete();
			    int taskType=(Integer)args[0];
			    switch (taskType) {
			    case 2://获取行情数据
			    	short retCmd=(Short)args[1];
					if(retCmd==1316){
						// Hidden while the adapter is refilled and shown again once setDate has
						// run.
						listView.setVisibility(View.GONE);
						sim_hqinfo[] stockDataBuf=(sim_hqinfo[])args[2];
						// Example: 30 rows asked for and 12 returned makes wantnum 12, and it
						// stays 12 until a header click or refresh resets it.
						if(stockDataBuf.length<wantnum){
							wantnum=stockDataBuf.length;
						}
						listView.setResultSize(wantnum);
						int index=0;
						for(sim_hqinfo hq:stockDataBuf){
							if(index==wantnum)
								break;
							// A blank code ends the valid rows, so index stops counting there.
							if(new String(hq.code).trim().length()==0)
								break;
							// The name is decoded as GBK from the GetMemStkInfo entry; without an
							// entry, the raw code is shown instead.
							mSimcodeinfo=mEgetData.GetMemStkInfo(hq.setcode, new String(hq.code));
							if(mSimcodeinfo!=null)
								hq.codeName=new String(mSimcodeinfo.Name,"GBK");
							else
								hq.codeName=new String(hq.code);
							index++;
						}
						// Copies only the first index rows. For example, 30 received with a blank
						// code at position 25 gives 25 rows, so trailing blank rows never reach
						// the adapter.
						tempDataBuf=new sim_hqinfo[index];
						for(int i=0;i<index;i++){
							tempDataBuf[i]=stockDataBuf[i];
						}
						if(isPullDaown)
							listView.setAdapter(adapter);
						isPullDaown=false;
						adapter.setDate(tempDataBuf);
						listView.setVisibility(View.VISIBLE);
					}
					// Runs for every type-2 result, including when retCmd is not 1316.
					setSortRow(sortColumn, lastColumn, sortType);
					break;
			    case 10000://请求超时
			    	if(!isPromote){
			    		UIHelper.showToast(this, "行情数据请求超时！");
				    	isPromote=true;
			    	}
			    	listView.onRefreshComplete();//通知listview改变了数据
			    	listView.onLoadComplete();
			    	break;
			    }
			}
		} catch (Exception e) {
			listView.setVisibility(View.VISIBLE);
			UIHelper.showToast(this,"行情数据请求失败！");
		}
	}
	private sim_hqinfo[] tempDataBuf;
	/**
	 * 设置排序监听
	 */
	private void setSortListener(){
		tvMC.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());
	}
	/**
	 * 排序监听
	 */
	private class SortListener implements OnClickListener{
		@Override
		public void onClick(View v) {
		    startxh=0;
			wantnum=30;
			lastColumn=sortColumn;
			sortColumn=v.getId();
			sortType=sortType+1;
			if(sortColumn==lastColumn){
				if(sortType>=3)
					sortType=DESC;
			}else if(sortColumn!=lastColumn){
				sortType=DESC;
			}
			switch(sortColumn){
				case R.id.stock_name://名称
					if(sortType==DESC){
						coltype=0;
				    	stype=DESC;
					}else if(sortType==ASC){
						coltype=0;
				    	stype=ASC;
					}else{
						coltype=0;
						stype=ASC;
					}
					break;
				case R.id.stock_price://最新价
					if(sortType==DESC){
						coltype=6;
				    	stype=DESC;
					}else if(sortType==ASC){
						coltype=6;
				    	stype=ASC;
					}else{
						coltype=0;
						stype=ASC;
					}
					break;
				case R.id.stock_amout://涨跌幅
					if(sortType==DESC){
						coltype=14;
				    	stype=DESC;
					}else if(sortType==ASC){
						coltype=14;
				    	stype=ASC;
					}else{
						coltype=0;
						stype=ASC;
					}
					break;
			}
			loadingDialog.show();
			loadData();
		}
	}
	/**
     * 设置排序行
     */
    private void setSortRow(int sortColumn,int lastColumn,int sortType){
    	TextView tempView=null;
    	TextView lastView=null;
    	tvXJ.setTextColor(getResources().getColor(R.color.list_item_head_codename_text));
		tvZDF.setTextColor(getResources().getColor(R.color.list_item_head_codename_text));
		tvMC.setTextColor(getResources().getColor(R.color.list_item_head_codename_text));
		switch(lastColumn){
			case R.id.stock_name://名称
				lastView=tvMC;
				break;
			case R.id.stock_price://最新价
				lastView=tvXJ;
				break;
			case R.id.stock_amout://涨跌幅
				lastView=tvZDF;
				break;
		}
    	switch(sortColumn){
			case R.id.stock_name://名称
				tempView=tvMC;
				tvMC.setTextColor(getResources().getColor(R.color.list_item_head_zdf_text));
				break;
			case R.id.stock_price://最新价
				tempView=tvXJ;
				tvXJ.setTextColor(getResources().getColor(R.color.list_item_head_zdf_text));
				break;
			case R.id.stock_amout://涨跌幅
				tempView=tvZDF;
				tvZDF.setTextColor(getResources().getColor(R.color.list_item_head_zdf_text));
				break;
    	}
    	// Strips the marker from the previously sorted header only when it is a different view;
    	// the current view is stripped below anyway.
    	if(lastView!=null&&lastView!=tempView){
    		lastView.setText(lastView.getText().toString().replace("[sortrow]",""));
    	}
    	if(tempView!=null){
    		tempView.setText(tempView.getText().toString().replace("[sortrow]",""));
    	    Drawable drawable;
    	    if(sortType==DESC){
    		  drawable=this.getResources().getDrawable(R.drawable.down);
    	    }else if(sortType==ASC){
    		  drawable=this.getResources().getDrawable(R.drawable.up);
    	    }else{
    		  drawable=this.getResources().getDrawable(R.drawable.white);
    	    }
		    drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());   
		    SpannableString spannable = new SpannableString(tempView.getText().toString()+"[sortrow]");   
		    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE );   
		    // The span covers exactly the marker characters. For example, 4 header characters give
		    // a span from 4 to 13.
		    spannable.setSpan(span, tempView.getText().length(), tempView.getText().length()+"[sortrow]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);    
            tempView.setText(spannable); 
    	}
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops the timer so RankTask no longer posts refresh messages after the activity is gone.
    	stopTask();
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	startTask();
    }
    /**
     * Replaces any running executor, so only one timer exists. The first run comes after
     * hqRefreshRate seconds, then one run every hqRefreshRate seconds.
     */
    public void startTask(){
    	stopTask();
    	int time=AppContext.hqRefreshRate;
    	mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    	mScheduledExecutorService.scheduleAtFixedRate(new RankTask(),time,time, TimeUnit.SECONDS);
    }
    public void stopTask(){
    	 if(mScheduledExecutorService!=null){
    		 mScheduledExecutorService.shutdownNow();
    		 mScheduledExecutorService=null;
    	 }
    }
    /**
     * Runs on the executor thread and only posts message 0; the handler does the actual request.
     */
    private class RankTask implements Runnable{
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}}
	}
	/**
	 * With a network, sends the request with this activity as listener, so the result comes back
	 * through refreshUI. Without one, it only ends the dialog and the pull states so the list does
	 * not stay loading.
	 */
	public void loadData(){
		if(NetStateUtil.isNetworkAvailable())
			EGetData.getMultiCurrStockDataEx(this, setDomain, coltype, startxh, (short)wantnum, stype,taskViewType, (short) 1008);
		else{
			loadingDialog.setDismiss();
			listView.onRefreshComplete();//通知listview改变了数据
			listView.onLoadComplete();
		}
	}
	@Override
	public void onRefresh() {
        // Steps back one page of 30 without going below zero: startxh 45 becomes 15, and 20
        // becomes 0.
        if(startxh>=30)
        	startxh=(short) (startxh-30);
        else
        	startxh=0;
        isPullDaown=true;
        wantnum=30;
		loadData();
	}
	@Override
	public void onLoad() {
		// Advances by the rows last requested. For example, startxh 0 with wantnum 30 becomes 30,
		// or becomes 12 if only 12 rows came back.
		startxh=(short) (startxh+wantnum);
		isPullDaown=true;
		loadData();
	}
}
