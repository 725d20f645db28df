/*
 * Shows a paged list of expert entries for column 3 from the expert servlet, with no permission
 * check and no application form. initView wires the list and the error panel and itself starts the
 * first page load behind the loading dialog, so onViewCreated only has to call it. Pull-to-refresh
 * and load-more reuse loadData(int). Its callbacks share list, pageIndex and the isRefresh and
 * isPullDown flags to decide between replacing and appending rows, stepping the page counter back,
 * and showing the error panel.
 */
package com.pelvania.hq.fragment;

import com.pelvania.hq.AppContext;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvania.hq.R;
import com.pelvania.hq.activity.NewsDetailActivity;
import com.pelvania.hq.adapter.CommonExpertAdapter;
import com.pelvania.hq.entity.CommonExpert;
import com.pelvania.hq.entity.ExpertData;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.pelvania.hq.views.PullDownListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 普通专家
 */
public class CExpertFragment extends Fragment implements PullDownListView.OnRefreshListener, PullDownListView.OnLoadListener,View.OnClickListener{
	private PullDownListView listView;
	private CommonExpertAdapter adapter;
	private Activity context;
	private LoadingDialog dialog;
	private LinearLayout errorLayout;
	private Button errorBtn;
	/**
	 * The adapter holds this same list, so callbacks change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<CommonExpert> list=new ArrayList<CommonExpert>();
	private int pageIndex=1;//默认起始页
	private int count=30;//默认每页显示数目
	/**
	 * Set for the first load and for error retries; a failure while it is set hides the list and
	 * shows the error panel.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by onRefresh so the next successful response clears old rows before adding page 1.
	 */
	private boolean isPullDown=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_common_expert, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context=getActivity();
		initView(view);
	}
	/**
	 * find view
	 * 
	 * @param view
	 */
	private void initView(View view) {

		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		
		errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
		errorBtn = (Button) view.findViewById(R.id.error_btn);
		errorBtn.setOnClickListener(this);
		
		listView = (PullDownListView) view.findViewById(R.id.expert_list);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		adapter = new CommonExpertAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position minus one indexes the rows, so position 1 maps to element 0.
				CommonExpert expert = list.get(position - 1);
				if (expert != null) {
					String urlStr = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageDetailServlet?columnId=3"+ "&dcId=" + expert.getId();
					
					startActivity(new Intent(context, NewsDetailActivity.class)
							.putExtra("urlStr", urlStr)
							.putExtra("expert", expert));
				}
			}
		});
		// The first load starts here at page 1, with the dialog up and isRefresh set.
		dialog.show();
		isRefresh = true;
		loadData(pageIndex);

	}

	@Override
	public void onLoad() {
		// The page counter advances before the request and is rolled back if the request
		// fails.
		pageIndex++;
		loadData(pageIndex);
	}

	@Override
	public void onRefresh() {
		isPullDown = true;
		pageIndex = 1;
		loadData(pageIndex);
	}

	/**
	 * @param page
	 *            page number
	 */
	private void loadData(final int page) {
	    
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		// The page argument, not pageIndex, goes into the URL so the callbacks can check it later;
		// page 2 yields count=30&pageNo=2.
		String	url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageExpertServlet?columnId=3" + "&count=" +  count+ "&pageNo=" + page;
		finalHttp.get(url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
			    // Dialog and indicators end before parsing, so a non-zero state still stops them.
			    dialog.setDismiss();
				isRefresh = false;
				
				
				listView.onLoadComplete();
				listView.onRefreshComplete();
				ExpertData expertData = OperateParse.getExperts(t.toString());
				if (expertData.getState() == 0) {
					if(isPullDown){
						list.clear();
					}
					isPullDown = false;
					list.addAll(expertData.getExperts());
					// Passes this page's row count to the list view, while list.size() below is
					// the total so far.
					listView.setResultSize(expertData.getExperts().size());
					if (list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
					} else {
						UIHelper.showToast(context, "暂无数据");
					}
					adapter.notifyDataSetChanged();
				} else {
					// Rolls back only while the counter still equals this page: a failed page 3
					// returns it to 2, but a refresh that reset it to 1 meanwhile is kept.
					if (page > 1 && CExpertFragment.this.pageIndex == page) {
						CExpertFragment.this.pageIndex--;
					}
					isPullDown = false;
					UIHelper.showToast(context, expertData.getDescribe());
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				// Refresh and load-more failures leave existing rows visible.
				if (isRefresh) {
					listView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
				if (page > 1 && CExpertFragment.this.pageIndex == page) {
					CExpertFragment.this.pageIndex--;
				}
				isPullDown = false;
				isRefresh = false;
				dialog.setDismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Retry hides the error panel and reloads page 1 as a dialog-backed load.
		case R.id.error_btn:
			dialog.show();
			errorLayout.setVisibility(View.GONE);
			isRefresh = true;
			pageIndex=1;
			loadData(pageIndex);
			break;
		}
	
	}

}
