/*
 * Shows a paged list of CommonExpert entries for columnId 6, fetched from PageServlet, plus an
 * apply form that posts a validated phone number to PageApplyServlet. After initView wires the
 * views, onViewCreated either shows the no-permission layout or starts loading page 1 behind the
 * dialog. Refresh, load-more and the error-button retry each call loadData(int). That method
 * shares pageIndex, isRefresh, isPullDown and list with these triggers. Its failure paths move
 * pageIndex back only when no other trigger has changed it in the meantime.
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

public class ARestStockFragment extends Fragment implements PullDownListView.OnRefreshListener, PullDownListView.OnLoadListener, View.OnClickListener{

	private EditText phoneText;
	private Button sendBtn;
	private Activity context;

	/**
	 * Given to UIHelper.IsPermission in onViewCreated, and used nowhere else.
	 */
	private int number = 31;
	/**
	 * Shared with the adapter as the same instance. Pages are appended to it, and a pull-down
	 * refresh clears it before appending.
	 */
	private List<CommonExpert> list = new ArrayList<CommonExpert>();
	private CommonExpertAdapter adapter;
	/**
	 * 1-based page the next request targets. onLoad increments it, onRefresh and the error button
	 * reset it to 1, and failed loads may move it back.
	 */
	private int pageIndex = 1;
	/**
	 * Page size, sent as the count parameter.
	 */
	private int count = 30;
	/**
	 * Marks the first load or an error-button retry as pending. Only a failure while it is true
	 * shows the error layout.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by onRefresh so that the next successful reply replaces the rows. Both callbacks clear
	 * it.
	 */
	private boolean isPullDown = false;
	private PullDownListView listView;
	private LoadingDialog dialog;
	private LinearLayout permissionLayout, errorLayout;
	private Button errorBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_auth_rest, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		initView(view);
		// If the check fails no request is sent, and the list stays hidden behind the
		// no-permission layout.
		if(UIHelper.IsPermission(number)){
			permissionLayout.setVisibility(View.GONE);
			dialog.show();
			isRefresh = true;
			// The dialog and isRefresh are set first, so a failure of this first load swaps in the
			// error layout.
			loadData(pageIndex);
		}else{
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
		permissionLayout = (LinearLayout) view.findViewById(R.id.no_permission_layout);
		listView = (PullDownListView) view.findViewById(R.id.expert_list);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		// The adapter reads list directly, so a change to list shows only after
		// notifyDataSetChanged.
		adapter = new CommonExpertAdapter(context, list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// the list view's header row shifts positions by one
				CommonExpert expert = list.get(position-1);
				if(expert != null){
					// Opens the detail page by the expert's id in column 6, passing both the URL
					// and the expert.
					String urlStr = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageDetailServlet?columnId=6&dcId="+expert.getId();
					startActivity(new Intent(context, NewsDetailActivity.class).putExtra("urlStr", urlStr).putExtra("expert", expert));
				}
			}
		});
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request. A failed load-more is rolled back, so the
		// next load-more asks for the same page again.
		pageIndex++;
		loadData(pageIndex);
	}

	@Override
	public void onRefresh() {
		isPullDown = true;
		// Restarting at 1 makes a refresh fetch the first page however far load-more had gone.
		pageIndex = 1;
		loadData(pageIndex);
	}
	
	/**
	 * The parameter shadows the field. The URL uses the page passed in, while the callbacks check
	 * the field through ARestStockFragment.this.
	 */
	private void loadData(final int pageIndex){
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15*1000);
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageServlet?columnId=6&count="+count+"&pageNo="+pageIndex;
		finalHttp.get(url,  new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				// Spinners and the dialog end before parsing, so a non-zero state still stops
				// them.
				dialog.setDismiss();
				isRefresh = false;
				listView.onLoadComplete();
				listView.onRefreshComplete();
				ExpertData expertData = OperateParse.getExperts(t.toString());
				if(expertData.getState() == 0){
					if(isPullDown) list.clear();
					isPullDown = false;
					list.addAll(expertData.getExperts());
					// Receives the size of this page alone, not the total in list.
					listView.setResultSize(expertData.getExperts().size());
					if(list.size() > 0){
						listView.setVisibility(View.VISIBLE);
					}else{
						// Shown only when nothing has been loaded. Visibility stays unchanged in
						// that case.
						UIHelper.showToast(context, "暂无数据");
					}
					adapter.notifyDataSetChanged();
				}else{
					// Rolls back only if the field still equals the page this reply was for. If a
					// refresh reset it to 1 while page 3 was pending, 1 differs from 3 and it
					// stays 1. If the field was still 3, it drops to 2.
					if(pageIndex > 1 && ARestStockFragment.this.pageIndex == pageIndex){
						ARestStockFragment.this.pageIndex--;
					}
					isPullDown = false;
					UIHelper.showToast(context, expertData.getDescribe());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				// A failed refresh or load-more keeps the current rows. Only the first load or a
				// retry hides the list.
				if(isRefresh){
					listView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
				// The same guard as the success path, so a failure of a superseded request leaves
				// the current page alone.
				if(pageIndex > 1 && ARestStockFragment.this.pageIndex == pageIndex){
					ARestStockFragment.this.pageIndex--;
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
			// Empty input and an invalid number each show their own toast, and neither sends a
			// request.
			if(phoneNo == null || phoneNo.length() ==0){
				UIHelper.showToast(context, "手机号码不能为空！");
			}else{
				if(!UIHelper.isPhoneNumberValid(phoneNo)){
					UIHelper.showToast(context, "手机号码错误！");
				}else{
					dialog.show();
					// Uses the logged-in user's name and package id 2. The overload dismisses the
					// dialog on every path, including a null name.
					loadData(AppContext.userLoginRsp.getName(), phoneNo, 2);
				}
			}
			break;
		case R.id.error_btn:
			// The retry hides the error layout and reloads from page 1 with isRefresh set, so a
			// repeated failure shows the error layout again.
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
	
	private void loadData(String name, String telephone, int packageId){
		// Without a logged-in name no request is sent. The dialog opened by the caller is then
		// dismissed here.
		if(name != null){
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(15*1000);
			String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageApplyServlet?phone="+name+"&telephone="+telephone+"&packageId="+packageId;
			finalHttp.get(url,  new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					dialog.setDismiss();
					BaseHttpRspData rspData = OperateParse.getBaseHttpRspData(t.toString());
					if(rspData.getState() == 0){
						UIHelper.showToast(context, "申请成功！请静待客服人员联系！");
					}else{
						UIHelper.showToast(context, rspData.getDescribe());
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					UIHelper.showToast(context, "申请失败！");
					dialog.setDismiss();
				}
			});
		}else{
			dialog.setDismiss();
		}
	}

}
