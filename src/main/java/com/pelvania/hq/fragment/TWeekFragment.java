/*
 * Shows a paged list of expert entries requested with columnId=9 when
 * UIHelper.IsPermission(number) allows it, and otherwise shows a form for applying with a phone
 * number. initView connects the widgets, and onViewCreated then either starts the page 1 load or
 * hides the list. Refresh, load-more and the error button all call loadData(int). Its callbacks
 * read and reset the shared pageIndex, isRefresh and isPullDown fields to choose between replacing
 * and appending, to decide when the error layout appears, and to undo a page step that failed. The
 * apply button checks the typed number before sending the request.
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

/**
 * 周专家列表页，无权限时显示申请入口
 *
 */
public class TWeekFragment extends Fragment implements PullDownListView.OnRefreshListener,
		PullDownListView.OnLoadListener, View.OnClickListener {

	private Activity context;
	private PullDownListView listView;
	private CommonExpertAdapter adapter;
	/**
	 * Handed to UIHelper.IsPermission to decide whether the list or the apply form is shown.
	 */
	private int number = 32;

	/**
	 * The same list instance the adapter reads; callbacks change it and then notify the adapter,
	 * and clicks look entries up in it.
	 */
	private List<CommonExpert> list = new ArrayList<CommonExpert>();
	/**
	 * Starts at 1; onLoad raises it before requesting, and a failed or rejected page may undo that
	 * step.
	 */
	private int pageIndex = 1;
	/**
	 * Items per page, sent as count.
	 */
	private int count = 30;
	/**
	 * Marks the initial load or an error-button retry, the only requests whose failure swaps in
	 * the error layout.
	 */
	private boolean isRefresh = false;
	private boolean isPullDown = false; // 当前是否下拉

	private LinearLayout errorLayout, permissionLayout;
	private Button errorBtn;
	private LoadingDialog dialog;
	private EditText phoneText;
	private Button sendBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_tech_week, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		initView(view);
		// Without permission nothing is requested: the apply form shows and the list is hidden.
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
		// The dialog is shown before requests and closed with setDismiss in each callback.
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
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is never used as an entry, since position minus one indexes list;
				// position 3 reads entry 2.
				CommonExpert expert = list.get(position - 1);
				if (expert != null) {
					// The expert's id selects the detail page, and the expert itself goes along as
					// an Intent extra.
					String urlStr = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageDetailServlet?columnId=9&dcId="
							+ expert.getId();
					startActivity(new Intent(context, NewsDetailActivity.class)
							.putExtra("urlStr", urlStr).putExtra("expert",
									expert));
				}
			}
		});
	}

	@Override
	public void onLoad() {
		// Pre-increments, so the request is for the page after the last one asked for.
		pageIndex++;
		loadData(pageIndex);
	}

	@Override
	public void onRefresh() {
		// Flags a pull-down so the next successful reply empties list before adding page 1.
		isPullDown = true;
		pageIndex = 1;
		loadData(pageIndex);
	}

	// 获取数据并解析
	private void loadData(final int pageIndex) {
		// Each request uses a fresh client with a 15000 ms timeout.
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		// pageIndex 3 yields count=30&pageNo=3.
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageServlet?columnId=9&count=" + count
				+ "&pageNo=" + pageIndex;
		finalHttp.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// Progress indicators end before parsing, whether the reply's state is 0 or not.
				dialog.setDismiss();
				isRefresh = false;
				listView.onLoadComplete();
				listView.onRefreshComplete();
				ExpertData expertData = OperateParse.getExperts(t.toString());
				if (expertData.getState() == 0) {
					// A pull-down replaces the contents; a load-more reply is added after the
					// existing items.
					if (isPullDown) {
						list.clear();
					}
					isPullDown = false;
					list.addAll(expertData.getExperts());
					// Gives the list view the size of this page only, not the merged total.
					listView.setResultSize(expertData.getExperts().size());
					// The empty-data toast appears only when nothing at all is in list.
					if (list.size() > 0) {
						listView.setVisibility(View.VISIBLE);
					} else {
						UIHelper.showToast(context, "暂无数据");
					}
					adapter.notifyDataSetChanged();
				} else {
					// A rejected page is stepped back so a later onLoad retries it, for example
					// field 5 → 4. The comparison skips this once a refresh has moved the field
					// elsewhere.
					if (pageIndex > 1 && TWeekFragment.this.pageIndex == pageIndex) {
						TWeekFragment.this.pageIndex = pageIndex - 1;
					}
					isPullDown = false;
					UIHelper.showToast(context, expertData.getDescribe());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				// Same rollback on a transport failure; page 1 is never lowered below 1.
				if (pageIndex > 1 && TWeekFragment.this.pageIndex == pageIndex) {
					TWeekFragment.this.pageIndex = pageIndex - 1;
				}
				isPullDown = false;
				// Only a first load or retry replaces the list with the error layout; a failed
				// pull-down keeps the current items.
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
		case R.id.apply_btn:
			String phoneNo = phoneText.getText().toString();
			// An empty entry and a badly formatted number each get their own message, and no
			// request is sent for either.
			if (phoneNo == null || phoneNo.length() == 0) {
				UIHelper.showToast(context, "手机号码不能为空！");
			} else if (!UIHelper.isPhoneNumberValid(phoneNo)) {
				UIHelper.showToast(context, "手机号码错误！");
			} else {
				dialog.show();
				// Sends the logged-in user's name, the typed number and package id 6.
				loadData(AppContext.userLoginRsp.getName(), phoneNo, 6);
			}
			break;
		case R.id.error_btn:
			dialog.show();
			errorLayout.setVisibility(View.GONE);
			// The retry restarts from page 1 with isRefresh set, so a second failure shows the
			// error layout again.
			isRefresh = true;
			pageIndex = 1;
			loadData(pageIndex);
			break;

		default:
			break;
		}
	}

	private void loadData(String name, String telephone, int packageId) {
		// A null name only closes the dialog opened in onClick.
		if (name != null) {
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(15000);
			// The user name fills the phone parameter and the typed number fills telephone.
			String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageApplyServlet?phone=" + name + "&telephone="
					+ telephone + "&packageId=" + packageId;
			finalHttp.get(url, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					dialog.setDismiss();
					BaseHttpRspData rspData = OperateParse
							.getBaseHttpRspData(t.toString());
					// State 0 confirms the application; any other state shows the server's
					// describe text.
					if (rspData.getState() == 0) {
						UIHelper.showToast(context, "申请成功！请静待客服人员联系！");
					} else {
						UIHelper.showToast(context, rspData.getDescribe());
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A transport failure shows a fixed failure message and closes the dialog.
					UIHelper.showToast(context, "申请失败！");
					dialog.setDismiss();
				}
			});
		} else {
			dialog.setDismiss();
		}
	}

}
