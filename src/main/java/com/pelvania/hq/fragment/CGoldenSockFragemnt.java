/*
 * Shows a paged list of CommonExpert items for column 2, fetched over HTTP, with pull-down
 * refresh, load-more on scroll and a retry button. initView wires up the views, adapter and row
 * clicks, then starts the first load of page 1. onRefresh, onLoad and the retry click all go
 * through loadData, whose callbacks update the shared list and the adapter. The isRefresh and
 * isPullDown flags tell those callbacks whether to show the error layout or to replace the list.
 * Tapping a row opens a detail screen for that item's id.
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

public class CGoldenSockFragemnt extends Fragment implements
		PullDownListView.OnRefreshListener, PullDownListView.OnLoadListener, View.OnClickListener {
	private PullDownListView listView;
	/**
	 * Backing data for the adapter. It is changed in place and never replaced, so the adapter
	 * built in initView sees every change once notifyDataSetChanged runs.
	 */
	private List<CommonExpert> list = new ArrayList<CommonExpert>();
	private CommonExpertAdapter adapter;
	/**
	 * Page number of the last page that loaded. It starts at 1 and is set back to 1 on refresh or
	 * retry.
	 */
	private int pageIndex = 1;
	/**
	 * Page size, sent as the count query parameter.
	 */
	private int count = 30;
	private Activity context;
	/**
	 * True while a dialog-backed load (the first load or a retry) is in flight. Only then does a
	 * failure hide the list and show the error layout.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by a pull-down refresh so that its successful response replaces the list instead of
	 * appending to it.
	 */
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
		// Stored before initView because the dialog, the adapter and the intents all need the
		// activity.
		context = getActivity();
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
				// Row positions are one past the list indices, so position 1 reads element 0.
				CommonExpert info = list.get(position - 1);
				if (info != null) {
					// Detail URL for the same column 2, keyed by the tapped item's id. The item
					// itself also travels as the expert extra.
					String urlStr = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageDetailServlet?columnId=2&dcId="
							+ info.getId();
					startActivity(new Intent(context, NewsDetailActivity.class)
							.putExtra("urlStr", urlStr).putExtra("expert",
									info));
				}
			}
		});
		dialog.show();
		// Set so that a failure of this first load swaps the list for the error layout.
		isRefresh = true;
		loadData(pageIndex);
	}

	@Override
	public void onLoad() {
		// The next page is requested, and the page counter only advances once it succeeds.
		loadData(pageIndex + 1);
	}

	@Override
	public void onRefresh() {
		isPullDown = true;
		pageIndex = 1;
		loadData(pageIndex);
	}

	/**
	 * The final parameter shadows the field and is written back only on success. For example, with
	 * the field at 2, onLoad asks for page 3; if that fails the field stays 2, so the next scroll
	 * asks for page 3 again.
	 */
	private void loadData(final int pageIndex) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/"
				+ "servlet/PageServlet?columnId=2&count=" + count
				+ "&pageNo=" + pageIndex;
		finalHttp.get(url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				isRefresh = false;
				dialog.setDismiss();
				// Both completion calls run whichever gesture started the request, so whichever
				// indicator is showing gets ended.
				listView.onLoadComplete();
				listView.onRefreshComplete();
				ExpertData expertData = OperateParse.getExperts(t.toString());
				// A state of 0 marks an accepted response. Any other state shows the response's
				// describe text and leaves the list untouched.
				if (expertData.getState() == 0) {
					// isPullDown is reset on every outcome, so only a successful refresh clears the list.
					if (isPullDown) {
						list.clear();
					}
					isPullDown = false;
					list.addAll(expertData.getExperts());
					CGoldenSockFragemnt.this.pageIndex = pageIndex;
					// Passes the size of this page only, not the size of the whole list.
					listView.setResultSize(expertData.getExperts().size());
					if (list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
					} else {
						// An accepted but empty result with no earlier rows leaves the list hidden
						// state unchanged and shows a fixed notice.
						UIHelper.showToast(context, "暂无数据");
					}
					adapter.notifyDataSetChanged();
				} else {
					isPullDown = false;
					UIHelper.showToast(context, expertData.getDescribe());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				isPullDown = false;
				listView.onLoadComplete();
				listView.onRefreshComplete();
				// Only a dialog-backed load turns into the error screen. A failed refresh or
				// load-more keeps the rows already shown.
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
		// Retry from the error layout: restarts at page 1 with isRefresh set again, so another
		// failure brings the error layout back.
		switch (v.getId()) {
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
