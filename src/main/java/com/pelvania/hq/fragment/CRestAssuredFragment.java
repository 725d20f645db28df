/*
 * Shows a paged list of CommonExpert items for column 1, fetched over HTTP, with pull-down
 * refresh, load-more on scroll and a retry button. The views, list, flags and callbacks follow the
 * column-2 screen. The page counter moves differently: onLoad advances the pageIndex field before
 * the request is made. A rejected response or a network failure then steps it back, unless the
 * request was a refresh. Tapping a row opens a detail screen keyed by the item's id in column 1.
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

public class CRestAssuredFragment extends Fragment implements
		PullDownListView.OnRefreshListener, PullDownListView.OnLoadListener, View.OnClickListener {
	private PullDownListView listView;
	/**
	 * Adapter backing data, changed in place. Refresh clears it and load-more appends to it.
	 */
	private List<CommonExpert> list = new ArrayList<CommonExpert>();
	private CommonExpertAdapter adapter;
	private int pageIndex = 1;
	private int count = 30;
	private Activity context;
	/**
	 * True only for the first load or a retry. A failure then shows the error layout in place of
	 * the list.
	 */
	private boolean isRefresh = false;
	private boolean isPullDown = false;
	private LoadingDialog dialog;
	private LinearLayout errorLayout;
	private Button errorBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_common_expert, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context=getActivity();
		initView(view);
	}

	private void initView(final View view) {
		errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
		errorBtn = (Button) view.findViewById(R.id.error_btn);
		errorBtn.setOnClickListener(this);
		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		listView = (PullDownListView) view.findViewById(R.id.expert_list);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		adapter = new CommonExpertAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 1 maps to element 0, because row positions run one past the list
				// indices.
				CommonExpert expert = list.get(position - 1);
				if (expert != null) {
					String urlStr = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageDetailServlet?columnId=1&dcId="
							+ expert.getId();
					startActivity(new Intent(context, NewsDetailActivity.class)
							.putExtra("urlStr", urlStr).putExtra("expert",
									expert));
				}
			}
		});
		dialog.show();
		// Set before the request so that its failure callback sees it.
		isRefresh = true;
		loadData(pageIndex);
	}

	@Override
	public void onLoad() {
		// pageIndex moves forward before the response and is stepped back if the request fails.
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
	 * The parameter shadows the field and is used only to build the URL. The callbacks read and
	 * adjust the field through CRestAssuredFragment.this.
	 */
	private void loadData(int pageIndex) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/"
				+ "servlet/PageServlet?columnId=1&count=" + count
				+ "&pageNo=" + pageIndex;
		finalHttp.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				dialog.setDismiss();
				isRefresh = false;
				listView.onLoadComplete();
				listView.onRefreshComplete();
				ExpertData expertData = OperateParse.getExperts(t.toString());
				// State 0 means accepted. Other states keep the rows and show the response's
				// describe text.
				if (expertData.getState() == 0) {
					// The flag is cleared on every response, so a refresh that fails or that the
					// server rejects does not clear the list on a later success.
					if (isPullDown) {
						list.clear();
					}
					isPullDown = false;
					list.addAll(expertData.getExperts());
					// Passes the size of this page, not the size of the accumulated list.
					listView.setResultSize(expertData.getExperts().size());
					if (list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
					} else {
						UIHelper.showToast(context, "暂无数据");
					}
					adapter.notifyDataSetChanged();
				} else {
					// Steps back a load-more that the server rejected. For example, with pageIndex
					// at 4 after onLoad, a rejection returns it to 3, so the next scroll asks for
					// 4 again. This reads isPullDown before it is cleared below. A refresh has
					// already set the field to 1, and the > 1 guard keeps it from dropping to 0.
					if (!isPullDown && CRestAssuredFragment.this.pageIndex > 1) {
						CRestAssuredFragment.this.pageIndex--;
					}
					isPullDown = false;
					UIHelper.showToast(context, expertData.getDescribe());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				// Same rollback for network failures. It runs before isPullDown is cleared because
				// the check depends on that flag.
				if (!isPullDown && CRestAssuredFragment.this.pageIndex > 1) {
					CRestAssuredFragment.this.pageIndex--;
				}
				isPullDown = false;
				// A failed refresh or load-more keeps its rows. Only a dialog-backed load shows
				// the error layout.
				if (isRefresh) {
					listView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
				isRefresh = false;
				dialog.setDismiss();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry restarts from page 1 and sets isRefresh again, so a second failure shows the error
		// layout once more.
		case R.id.error_btn:
			dialog.show();
			errorLayout.setVisibility(View.GONE);
			isRefresh = true;
			pageIndex = 1;
			loadData(pageIndex);
			break;
		default:
			break;
		}
	}

}
