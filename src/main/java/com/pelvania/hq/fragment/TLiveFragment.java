/*
 * Shows a paged list of expert entries that grows by pull-up and restarts by pull-down; tapping a
 * row opens a detail screen. Pages of count rows are fetched by number. pageIndex is raised before
 * a load-more and lowered again when that load is rejected or fails. isPullDown makes the next
 * successful reply replace the list rather than extend it. isRefresh marks loads started when the
 * view is created or by the error button, and only their failure swaps the list for the error
 * panel. Without permission only an apply panel is shown, which checks a phone number and sends an
 * apply request.
 */
package com.pelvania.hq.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.activity.NewsDetailActivity;
import com.pelvania.hq.adapter.CommonExpertAdapter;
import com.pelvania.hq.entity.BaseHttpRspData;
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

public class TLiveFragment extends Fragment implements PullDownListView.OnRefreshListener,PullDownListView.OnLoadListener,View.OnClickListener{
	private EditText phoneText;
	private Button sendBtn;
	private LinearLayout permissionLayout;
	/**
	 * Fixed permission code passed to UIHelper.IsPermission.
	 */
	private int number = 42;
	private PullDownListView listView;
	private List<CommonExpert> list = new ArrayList<CommonExpert>();
	private CommonExpertAdapter adapter;
	/**
	 * True for the first load and for error-button retries; only then does a failure replace the
	 * current rows with the error panel.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by a pull-down; the next successful reply clears the list before adding its rows.
	 */
	private boolean isPullDown = false;
	/**
	 * One-based number of the last page asked for.
	 */
	private int pageIndex = 1;
	/**
	 * Rows per page, sent as the count parameter.
	 */
	private int count = 30;
	private Activity context;
	private LoadingDialog dialog;
	private Button errorBtn;
	private LinearLayout errorLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_tech_live, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		initView(view);
		if (UIHelper.IsPermission(number)) {
			permissionLayout.setVisibility(View.GONE);
			dialog.show();
			isRefresh = true;
			loadData(pageIndex);
		} else {
			permissionLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void initView(View view) {
		phoneText = (EditText) view.findViewById(R.id.apply_text);
		sendBtn = (Button) view.findViewById(R.id.apply_btn);
		sendBtn.setOnClickListener(this);
		errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
		errorBtn = (Button) view.findViewById(R.id.error_btn);
		errorBtn.setOnClickListener(this);
		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		permissionLayout = (LinearLayout) view
				.findViewById(R.id.no_permission_layout);
		listView = (PullDownListView) view.findViewById(R.id.expert_list);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		adapter = new CommonExpertAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions run one ahead of list indexes, so position 1 is list.get(0).
				CommonExpert expert = list.get(position - 1);
				if (expert != null) {
					// The detail URL carries the entry id, and the entry itself is also passed as
					// an extra.
					String urlStr = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageDetailServlet?columnId=10&dcId="
							+ expert.getId();
					startActivity(new Intent(context, NewsDetailActivity.class)
							.putExtra("urlStr", urlStr).putExtra(
									"expert", expert));
				}
			}
		});
	}

	@Override
	public void onLoad() {
		// pageIndex is advanced before the request and rolled back on failure, so a failed
		// page is asked for again by the next load.
		pageIndex++;
		loadData(pageIndex);
	}

	@Override
	public void onRefresh() {
		// isRefresh is left false here, so a failed pull-down keeps the old rows and shows no
		// error panel.
		isPullDown = true;
		pageIndex = 1;
		loadData(pageIndex);
	}

	/**
	 * The parameter shadows the field, so the callbacks compare the two to tell whether this reply
	 * still matches the latest page requested.
	 */
	private void loadData(final int pageIndex) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageExpertServlet?columnId=10&count=" + count
				+ "&pageNo=" + pageIndex;
		finalHttp.get(url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				dialog.setDismiss();
				isRefresh = false;
				// Both completion calls are made on every reply, because the callback does not
				// know whether a pull-down or a pull-up started it.
				listView.onLoadComplete();
				listView.onRefreshComplete();
				ExpertData expertData = OperateParse.getExperts(t.toString());
				if (expertData.getState() == 0) {
					// On a pull-down, clearing waits until the reply arrives so the old rows stay
					// visible while loading; a failure resets isPullDown so the next success
					// does not clear the list.
					if (isPullDown) {
						list.clear();
					}
					isPullDown = false;
					list.addAll(expertData.getExperts());
					// Passes the size of this reply's page, not of the whole list; for example, a
					// last page of 12 rows passes 12 while count is 30.
					listView.setResultSize(expertData.getExperts().size());
					if (list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
					} else {
						UIHelper.showToast(context, "暂无数据");
					}
					adapter.notifyDataSetChanged();
				} else {
					// A rejected reply undoes the load-more advance, but only past page 1 and only
					// while the field still holds this request's page. With the field at 4 after a
					// load-more from 3, it goes back to 3; if a pull-down has since reset it to 1,
					// then 1 is not equal to 4 and 1 is kept.
					if (pageIndex > 1 && TLiveFragment.this.pageIndex == pageIndex) {
						TLiveFragment.this.pageIndex--;
					}
					isPullDown = false;
					UIHelper.showToast(context, expertData.getDescribe());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				// Only the first load or an error-button retry hides the list; a failed pull-down
				// or load-more keeps its rows.
				if(isRefresh){
					listView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
				// Same rollback rule as for a rejected reply, so page 1 never drops to 0.
				if (pageIndex > 1 && TLiveFragment.this.pageIndex == pageIndex) {
					TLiveFragment.this.pageIndex--;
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
		case R.id.apply_btn:
			String phoneNo = phoneText.getText().toString();
			if (phoneNo == null || phoneNo.length() == 0) {
				UIHelper.showToast(context, "手机号码不能为空！");
				return;
			}
			if (UIHelper.isPhoneNumberValid(phoneNo)) {
				dialog.show();
				// The logged-in user's name goes into the request, and packageId 6 is fixed for
				// this fragment.
				loadData(AppContext.userLoginRsp.getName(), phoneNo, 6);
			} else {
				UIHelper.showToast(context, "手机号码错误！");
			}
			break;
		case R.id.error_btn:
			dialog.show();
			errorLayout.setVisibility(View.GONE);
			// Restarts from page 1 with isRefresh set, so a second failure shows the error panel
			// again.
			isRefresh = true;
			pageIndex = 1;
			loadData(pageIndex);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the apply request. When name is null nothing is sent, and the dialog shown by the
	 * caller is dismissed.
	 */
	private void loadData(String name,String telephone,int packageId) {
		if(name != null){
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(15000);
			String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageApplyServlet?phone="
					+ name + "&telephone=" + telephone + "&packageId=" + packageId;
			finalHttp.get(url, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					dialog.setDismiss();
					BaseHttpRspData rspData = OperateParse.getBaseHttpRspData(t
							.toString());
					// State 0 means the apply was accepted; otherwise the server's description is
					// shown.
					if (rspData.getState() == 0) {
						UIHelper.showToast(context, "申请成功！请静待客服人员联系！");
					} else {
						UIHelper.showToast(context, rspData.getDescribe());
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					UIHelper.showToast(context, "申请失败！");
					dialog.setDismiss();
				}
			});
		} else {
			dialog.setDismiss();
		}
	}

}
