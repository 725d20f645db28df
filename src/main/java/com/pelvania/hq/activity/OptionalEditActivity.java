/*
 * Lets the user delete stocks from the watchlist. onCreate builds a SelfSec row for each entry in
 * AppContext.optionalDatas, takes its name from EGetData's in-memory stock info decoded as GBK,
 * and gives the rows to a DragListAdapter. Choosing delete in a row's popup sends a delete request
 * with the user name, stock code and market ID. It also saves the row position in index, and
 * handler removes that row from the list when the server replies with state 1.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.adapter.DragListAdapter;
import com.pelvania.hq.entity.BaseHttpRspData;
import com.pelvania.hq.entity.OptionalData;
import com.pelvania.hq.manager.FinalHttpReq;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.pelvania.hq.views.TQWindow;
import com.jalrovel.hq.entity.SelfSec;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class OptionalEditActivity extends Activity{
	private DragListAdapter adapter;
	private ListView listview;
	private LoadingDialog dialog;
	/**
	 * The adapter holds this same list object, so removing an item and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private List<SelfSec> selfSecs = new ArrayList<SelfSec>();
	private EGetData mGetData = new EGetData();
	/**
	 * Position of the row whose delete request is pending. It is set before the request and read
	 * when the reply arrives.
	 */
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		setContentView(R.layout.activity_optional_edit);
		
		listview = (ListView) findViewById(R.id.mylist);
		dialog = new LoadingDialog(this, R.style.CustomProgressDialog);
		
		adapter = new DragListAdapter(this, selfSecs);
		listview.setAdapter(adapter);
		// Fills the list the adapter already holds, before the first layout pass draws any rows.
		changeSeflSec();
		
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		adapter.setOnPopupWindowClickListener(new TQWindow.OnPopupWindowClickListener() {

			@Override
			public void onPopupWindowItemClick(int position) {
				// Nothing is sent unless a user with a name is logged in.
				if(AppContext.userLoginRsp != null && AppContext.userLoginRsp.getName() != null){
					SelfSec selfSec = selfSecs.get(position);
					if (selfSec != null) {
						dialog.show();
						index = position;
						String url = "http://" + AppContext.host("203.0.113.10") + ":8008"
								+ "/statistic/delOptionalStock.do?userid="
								+ AppContext.userLoginRsp.getName()
									    + "&stockcode="+selfSec.getSzLable()+"&setcode="+selfSec.getiMarketID()+"&zdycode=custom";
						FinalHttpReq.HttpReqData(url, handler);
					}
				}
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				dialog.setDismiss();
				String jsonStr = (String) msg.obj;
				BaseHttpRspData rspData = OperateParse
						.getBaseHttpRspData(jsonStr);
				if (rspData.getState() == 1) {
					// Removes only the local row. AppContext.optionalDatas is left as is and is
					// replaced on the watchlist screen's next successful load.
					selfSecs.remove(index);
					adapter.notifyDataSetChanged();
				}else{
					UIHelper.showToast(OptionalEditActivity.this, "删除失败！");
				}
				break;
			case 10001:
				dialog.setDismiss();
				UIHelper.showToast(OptionalEditActivity.this, "删除失败！");
				break;
			}
		}
	};
	
	/**
	 * Skips entries whose stock GetMemStkInfo cannot find, so a row's position here can differ
	 * from the entry's index in AppContext.optionalDatas.
	 */
	private void changeSeflSec() {
		if (AppContext.optionalDatas != null
				&& AppContext.optionalDatas.size() > 0) {
			for (int i = 0; i < AppContext.optionalDatas.size(); i++) {
				OptionalData optionalData = AppContext.optionalDatas.get(i);
				SelfSec selfSec = new SelfSec();
				selfSec.setiMarketID((short) optionalData.getSetCode());
				selfSec.setSzLable(optionalData.getCode());
				
				sim_codeinfo sim_codeinfo = mGetData
						.GetMemStkInfo((short) optionalData.getSetCode(),
								optionalData.getCode());
				if (sim_codeinfo != null) {
					try {
						// The name bytes are decoded as GBK; if that charset is unsupported, the
						// row is still added, just without a name.
						String name = new String(sim_codeinfo.Name, "GBK");
						selfSec.setName(name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					selfSecs.add(selfSec);
				}
			}
		}
	}
}
