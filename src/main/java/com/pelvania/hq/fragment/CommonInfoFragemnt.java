/*
 * Shows a paged list of CommonInfo items for column 4, with pull-down refresh, load-more on scroll
 * and a retry button, in the same layout as the expert lists. onLoad advances the pageIndex field
 * before requesting. Each callback compares the field with the page it asked for, so it undoes
 * only its own step. The isRefresh and isPullDown flags decide whether a failure shows the error
 * layout and whether a success replaces the list. Tapping a row opens CommonDetailActivity for
 * that item's id.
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
import com.pelvania.hq.activity.CommonDetailActivity;
import com.pelvania.hq.adapter.CommonInfoAdapter;
import com.pelvania.hq.entity.CommonInfo;
import com.pelvania.hq.entity.CommonInfoRspData;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.pelvania.hq.views.PullDownListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class CommonInfoFragemnt extends Fragment implements PullDownListView.OnRefreshListener,
		PullDownListView.OnLoadListener,View.OnClickListener {
	private PullDownListView listView;
	/**
	 * Backing data for CommonInfoAdapter, changed in place. Refresh clears it and load-more
	 * appends to it.
	 */
	private List<CommonInfo> list = new ArrayList<CommonInfo>();
	private CommonInfoAdapter adapter;
	private int pageIndex = 1;
	private int count = 30;
	private Activity context;
	private LoadingDialog dialog;
	/**
	 * True for the first load and for retries. A failure then shows the error layout instead of
	 * the list.
	 */
	private boolean isRefresh = false;
	private boolean isPullDown = false;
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
		adapter = new CommonInfoAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Row positions run one past list indices, so position 1 reads element 0.
				CommonInfo info = list.get(position - 1);
				if (info != null) {
					String urlStr = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageDetailServlet?columnId=4&dcId="
							+ info.getId();
					// The CommonInfo itself goes in as the expert extra, which Intent only accepts
					// for Serializable or Parcelable values.
					startActivity(new Intent(context, CommonDetailActivity.class)
							.putExtra("urlStr", urlStr).putExtra("expert",
									info));
				}
			}
		});
		loadData(pageIndex);
		isRefresh = true;
		dialog.show();
	}

	@Override
	public void onLoad() {
		// Rolled back if the request later fails, so that page is requested again.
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
	 * Declared final so that both callbacks can compare the page they asked for with the field.
	 */
	private void loadData(final int pageIndex) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/"
				+ "servlet/PageServlet?columnId=4&count=" + count
				+ "&pageNo=" + pageIndex;
		finalHttp.get(url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				dialog.setDismiss();
				isRefresh = false;
				listView.onLoadComplete();
				listView.onRefreshComplete();
				CommonInfoRspData infoData = OperateParse.getCommonInfoRs(t
						.toString());
				// State 0 means accepted. Other states keep the list and show the response's
				// describe text.
				if (infoData.getState() == 0) {
					// Also reset on refusal or failure, so a rejected refresh does not clear the list
					// on the next successful response.
					if (isPullDown) {
						list.clear();
					}
					isPullDown = false;
					list.addAll(infoData.getCommonInfos());
					// Reports this page's size only, not the whole list's.
					listView.setResultSize(infoData.getCommonInfos().size());
					if (list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
					} else {
						UIHelper.showToast(context, "暂无数据");
					}
					adapter.notifyDataSetChanged();
				} else {
					// Rolls back only when the rejected request was a load-more (page above 1) and
					// the field still holds that page. If a refresh has since set the field to 1,
					// a late rejection of page 4 finds 1 not equal to 4 and leaves it alone.
					if (pageIndex > 1 && CommonInfoFragemnt.this.pageIndex == pageIndex) {
						CommonInfoFragemnt.this.pageIndex--;
					}
					isPullDown = false;
					UIHelper.showToast(context, infoData.getDescribe());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				// Checked before isRefresh is cleared below. A failed refresh or load-more keeps
				// the rows that are shown.
				if (isRefresh) {
					listView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
				// Same rule for network failures. For example, with the field at 3, a failed
				// request for page 3 returns the field to 2.
				if (pageIndex > 1 && CommonInfoFragemnt.this.pageIndex == pageIndex) {
					CommonInfoFragemnt.this.pageIndex--;
				}
				isPullDown = false;
				isRefresh = false;
				dialog.setDismiss();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry restarts from page 1 and sets isRefresh again, so another failure shows the error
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
