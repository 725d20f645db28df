/*
 * Shows a paged, sortable list of quote records and keeps it refreshed. loadData sends a page
 * request to EGetData using the current sort column, direction and offset, and the answer comes
 * back through refreshUI, which resolves a display name for each record and hands the rows to the
 * adapter. Pulling down steps back a page, loading more steps forward, and tapping a column header
 * changes the sort and requests again from the top. While the activity is resumed, a timer reloads
 * through the handler, so requests always start on the main thread.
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
import com.pelvania.hq.adapter.StockAdapter;
import com.pelvania.hq.utils.IntentUtil;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.pelvania.hq.views.PullDownListView;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ZdActivity extends Activity implements UIListener,PullDownListView.OnLoadListener,PullDownListView.OnRefreshListener {
	private Activity context;
	private LoadingDialog loadingDialog;
	private EGetData mEgetData=new EGetData();
	private sim_codeinfo mSimcodeinfo;//简明代码信息
	private sim_hqinfo[] hqinfo;
	private sim_hqinfo[] tempDataBuf;//临时数据
	
	/**
	 * Starts on the stock_amout header, which matches the default coltype 14, so the first arrow
	 * is drawn on that column.
	 */
	private int sortColumn=R.id.stock_amout;
	private int lastColumn=0;//上次点击的行头
	private int sortType=1;//排序的类型
	/**
	 * coltype and stype are what the request actually sends. SortListener recomputes them from the
	 * clicked header and sortType.
	 */
	private short coltype=14,stype=1;//排序字段，排序方式
	private final static short DESC=1;
	private final static short ASC=2;
	
	private PullDownListView listView;
	private StockAdapter adapter;
	private ScheduledExecutorService mScheduledExecutorService;//定时
	private TextView tvMC;
	private TextView tvXJ;
	private TextView tvZDF;
	private TextView titleView;

	private short setDomain=6;
	private int wantnum = 30;//每次请求30个数据
	private int taskViewType=0;//当前视图类型0
	/**
	 * Row offset of the current page. onLoad adds wantnum to it and onRefresh subtracts 30. It is
	 * a short, so it is cast back after each sum.
	 */
	private short startxh=0;//序号
	private boolean isPullDown=false;//是否下拉刷新
	/**
	 * Makes the timeout toast appear at most once for each instance of this activity.
	 */
	private boolean isPromote=false;//是否提示过
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	loadData();
        	
        }
	};
       
	 /**
	  * 创建
	  */
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 context = this;
		 UIHelper.activities.add(this);
		 loadingDialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		 // The intent's stype (default 1) picks the title and the first sort direction. sortType
		 // mirrors it so the header arrow agrees with the first request.
		 stype=getIntent().getShortExtra("stype", (short) 1);
		 sortType=stype;
		 setContentView(R.layout.activity_rank);
		 initView();
	 }
	 /**
	  * 初始化视图
	  */
	 public void initView(){
		 titleView = (TextView) findViewById(R.id.bk_title);
		 if (stype==1) {
			 titleView.setText("涨幅榜");
		 } else{
			 titleView.setText("跌幅榜");
		 }
		
		 listView = (PullDownListView) findViewById(R.id.listView1_flan);
		 listView.setOnRefreshListener(this);
		 listView.setOnLoadListener(this);
		 tvMC= (TextView) findViewById(R.id.stock_name);
		 tvXJ = (TextView) findViewById(R.id.stock_price);
		 tvZDF = (TextView) findViewById(R.id.stock_amout);
		 setSortListener();
		 // The hqinfo field is never assigned and is still null here. Rows reach the adapter later
		 // through setDate in refreshUI.
		 adapter = new StockAdapter(context,hqinfo);
		 listView.setAdapter(adapter);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Object tag = v.getTag();
					if (tag!=null) {//非最后一个，因为最后一个的tag=null，点击最后一个时返回值是未知的
						StockAdapter.TextViewColumn tx=(StockAdapter.TextViewColumn)tag;//通过view对象的tag属性拿到ViewHolder对象
						sim_hqinfo hqinfo=tx.hg;
						if(hqinfo!=null){
							IntentUtil.toActivity(hqinfo,ZdActivity.this.context);
						}
					}
				}
			});
		 // The dialog is dismissed either in refreshUI or in loadData's offline branch.
		 loadingDialog.show();
		 loadData();
		 findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	 }
	 
	/**
	 * 加载数据
	 */
	private void loadData() {
		if (NetStateUtil.isNetworkAvailable()) {
			// Passes this as the listener, so the result is delivered to refreshUI.
			EGetData.getMultiCurrStockDataEx(this,setDomain, coltype, startxh, (short) wantnum, stype,taskViewType,(short)1008);
		}else{
			// No request is sent while offline, so the spinner and both list indicators are
			// stopped here, or they would keep spinning.
			loadingDialog.setDismiss();
			listView.onRefreshComplete();
			listView.onLoadComplete();
		}
	}
	
	@Override
	public void onRefresh() {
		// Steps back one page but never below zero. For example, startxh 45 becomes 15, and
		// startxh 20 becomes 0.
		if (startxh>=30) {
			startxh=(short) (startxh-30);
		}else{
			startxh=0;
		}
		wantnum = 30;
		isPullDown=true;
		loadData();
	}

	@Override
	public void onLoad() {
		// Advances by the size of the last page. After a full page, startxh 0 becomes 30. After a
		// short page of 12, the next step is only 12.
		startxh=(short) (startxh+wantnum);
		isPullDown=true;
		loadData();
	}

	@Override
	public void refreshUI(Object... params) {
		try{
			loadingDialog.setDismiss();
			// Once the activity is finishing, its views are not touched.
			if (context.isFinishing()) {return;}
			// The list stays hidden unless data arrives, or a timeout happens while an earlier
			// page is still buffered.
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			listView.onLoadComplete();
			// 10000 is handled as a timeout. Any code other than 2 is ignored. For code 2,
			// params[1] must be the Short 1316 and params[2] a sim_hqinfo array; any other types
			// throw and end in the catch.
			int req=(Integer) params[0];
			if(req==10000){
				if (!isPromote) {
					UIHelper.showToast(context, "行情数据请求超时！");
					isPromote=true;
				}
				if (tempDataBuf!=null) {
					listView.setVisibility(View.VISIBLE);
				}
				listView.onRefreshComplete();
				listView.onLoadComplete();
				return;
			}
			if(req != 2)return;
	    	int col=(Short)params[1];
		    if (col == 1316){
		    	int k=0;
		    	sim_hqinfo[] hqinfo = (sim_hqinfo[]) params[2];
		    	// wantnum shrinks to the size of a short page and stays shrunk, so the next onLoad
		    	// advances startxh by the smaller count. onRefresh and a new sort restore it to 30.
		    	if (hqinfo.length<wantnum) {
		    		wantnum = hqinfo.length;
				}
				listView.setResultSize(wantnum);
				for (sim_hqinfo hq : hqinfo) {
					if(k==wantnum )break;
					// Records after the first blank code are dropped. k counts the filled records,
					// up to wantnum.
					if(new String(hq.code).trim().length()==0)break;
					mSimcodeinfo=mEgetData.GetMemStkInfo(hq.setcode, new String(hq.code));
					if(mSimcodeinfo!=null){
		    			// The name bytes are decoded as GBK. When no code info is found, the raw
		    			// code is shown instead.
		    			hq.codeName=new String(mSimcodeinfo.Name,"GBK");
		    		}else{
		    			hq.codeName=new String(hq.code);
		    		}
		    		k++;
				}
				// Copies only the first k records, so the adapter never sees blank or excess
				// entries.
				tempDataBuf=new sim_hqinfo[k];
				for(int i=0;i<k;i++){
					tempDataBuf[i]=hqinfo[i];
				}
				// After a pull-down or load-more request, the adapter is set on the list again
				// before the new data is applied.
				if (isPullDown) {
					listView.setAdapter(adapter);
				}
				isPullDown=false;
				adapter.setDate(tempDataBuf);
				listView.setVisibility(View.VISIBLE);
				// Redraws the headers using the field values, so the highlight and arrow follow
				// the latest click.
				setSortRow(sortColumn,lastColumn,sortType);
		    }
		}catch(Exception e){
			UIHelper.showToast(context, "行情数据请求失败！");
		}
	}
	
    /**
     * 事件排序
     */
    private class SortListener implements View.OnClickListener{
    	public void onClick(View v) {
    		startxh=0;
    		wantnum = 30;
			lastColumn=sortColumn;
			sortColumn=v.getId();
			sortType+=1;
			if(sortColumn ==lastColumn){
				if(sortType>=3)sortType=1;
			}else if(sortColumn !=lastColumn){
				sortType=1;
			}
			switch(sortColumn){
			case R.id.stock_name:
				if(sortType==1){
					coltype = 0;
					stype = 1;
				}else if (sortType==2){
					coltype = 0;
					stype = 2;
				}else{
					coltype = 0;
					stype = 2;
				}
				break;
			case R.id.stock_price:
				if (sortType==1){
					coltype = 6;
					stype = 1;
				}else if (sortType==2){
					coltype = 6;
					stype = 2;
				} else{
					coltype = 0;
					stype = 2;
				}
				break;
			case R.id.stock_amout:
				if (sortType==1){
					coltype = 14;
					stype = 1;
				}else if (sortType==2){
					coltype = 14;
					stype = 2;
				} else{
					coltype = 0;
					stype = 2;
				}
				break;
			}
			// The dialog is shown again because the whole list is replaced from the top.
			loadingDialog.show();
			loadData();
		}
    }
    /**
     * 监听
     */
	private void setSortListener(){
		tvMC.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());
	}
	/**
	 * 设置排序行
	 */
	private void setSortRow(int sortColumn ,int lastColumn,int sortType){
		TextView tempView=null;
		SpannableString spannable=null;
		TextView lastView=null;
		tvXJ.setTextColor(getResources().getColor(R.color.list_item_head_codename_text));
		tvZDF.setTextColor(getResources().getColor(R.color.list_item_head_codename_text));
		tvMC.setTextColor(getResources().getColor(R.color.list_item_head_codename_text));
		switch(lastColumn){
		    case R.id.stock_name:
				lastView=tvMC;
				break;
		    case R.id.stock_price:
				lastView=tvXJ;
				break;
		    case R.id.stock_amout:
				lastView=tvZDF;
				break;
		}
		switch(sortColumn){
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
		if(lastView!=null && lastView!=tempView){
			// Removes the placeholder from the previously sorted header, so only one header
			// carries an arrow.
			lastView.setText(lastView.getText().toString().replace("[sortrow]", ""));
		}
		if(tempView!=null){
			// Strips any existing placeholder first, so repeated refreshes don't stack suffixes.
			tempView.setText(tempView.getText().toString().replace("[sortrow]", ""));
			Drawable drawable=null;
			// sortType 1 (DESC) gets the down arrow and 2 (ASC) the up arrow; any other value gets
			// the white drawable.
			if(sortType==DESC){
				drawable=context.getResources().getDrawable(R.drawable.down);
			}else if(sortType==ASC ){
				drawable=context.getResources().getDrawable(R.drawable.up);
			}else{
				drawable=context.getResources().getDrawable(R.drawable.white);
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			spannable = new SpannableString(tempView.getText().toString()+"[sortrow]");
			ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
			// The span covers exactly the appended "[sortrow]" characters, so they show as the
			// drawable instead of text.
			spannable.setSpan(span, tempView.getText().length(), tempView.getText().length()+"[sortrow]".length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tempView.setText(spannable);
		}
	}
	/**
	 * 启用定时器
	 */
	private void startTask(){
		// Stopping first keeps repeated resumes from leaving several executors firing at once.
		stopTask();
		final int time = AppContext.hqRefreshRate;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();//创建一个线程池
		// The first reload comes one full period after resume, in seconds from
		// AppContext.hqRefreshRate. A period of zero or less makes scheduleAtFixedRate throw
		// IllegalArgumentException.
		mScheduledExecutorService.scheduleAtFixedRate(new RankTask(),time,time,TimeUnit.SECONDS);
	}
	private class RankTask implements Runnable{
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// No timed reloads run while the activity is not in the foreground.
		stopTask();
	}
	@Override
	public void onResume() {
		super.onResume();
		startTask();
	}
	/**
	 * 取消定时器
	 */
	private void stopTask() {
		if (mScheduledExecutorService != null){
			// shutdownNow cancels the periodic task. Nulling the field lets startTask create a
			// fresh executor.
			mScheduledExecutorService.shutdownNow();//关闭
			mScheduledExecutorService = null;
		}
	}
}
