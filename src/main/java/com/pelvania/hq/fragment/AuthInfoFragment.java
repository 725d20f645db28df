/*
 * Lists paged entries for column 11 behind a permission check, and opens a tapped entry in
 * PDFActivity rather than a web detail screen. A phone-application form shares the layout with the
 * list. After initView has bound the views, onViewCreated either shows the no-permission panel or
 * starts page 1 with the loading dialog up. Refresh, load-more and error retry all call
 * loadData(int), whose callbacks share the row list, the page counter and two flags that pick
 * between clearing and appending rows and decide when the error panel replaces the list. Sending
 * the form goes through the overloaded loadData(String, String, int).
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
import com.pelvania.hq.activity.PDFActivity;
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

public class AuthInfoFragment extends Fragment implements PullDownListView.OnRefreshListener, PullDownListView.OnLoadListener,View.OnClickListener{
	private PullDownListView listView;
	private CommonExpertAdapter adapter;
	private Activity context;
	private LoadingDialog dialog;
	private LinearLayout errorLayout;
	private Button errorBtn;
	/**
	 * Code checked by UIHelper.IsPermission in onViewCreated; a failed check leaves the list
	 * hidden and unloaded.
	 */
	private int number=51;
	private LinearLayout permissionLayout;
	/**
	 * Same list object the adapter was built on, so rows are added or cleared here and then
	 * announced with notifyDataSetChanged.
	 */
	private List<CommonExpert> list=new ArrayList<CommonExpert>();
	private int pageIndex=1;//默认起始页
	private int count=30;//默认每页显示数目
	/**
	 * Marks a pending load that was started with the dialog; a failure during such a load shows
	 * the error panel in place of the list.
	 */
	private boolean isRefresh = false;
	/**
	 * Raised only by onRefresh so that the next successful page replaces the current rows instead
	 * of adding to them.
	 */
	private boolean isPullDown=false;
	private EditText phoneText;
	private Button sendBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_auth_info, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context=getActivity();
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
	/**
	 * find view
	 * 
	 * @param view
	 */
	private void initView(View view) {
		
		phoneText=(EditText)view.findViewById(R.id.apply_text);
		
		sendBtn=(Button)view.findViewById(R.id.apply_btn);
		sendBtn.setOnClickListener(this);
		
		errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
		errorBtn = (Button) view.findViewById(R.id.error_btn);
		errorBtn.setOnClickListener(this);

		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		
		permissionLayout = (LinearLayout) view.findViewById(R.id.no_permission_layout);
		listView = (PullDownListView) view.findViewById(R.id.expert_list);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		adapter = new CommonExpertAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position is reduced by one before indexing the rows, e.g. position 3 reads
				// element 2.
				CommonExpert expert = list.get(position - 1);
				if (expert != null) {
					// The tapped entry's id is added to a detail URL for column 11, and the entry
					// itself is passed along with it.
					String urlStr = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageDetailServlet?columnId=11"+ "&dcId=" + expert.getId();
					
					startActivity(new Intent(context, PDFActivity.class)
							.putExtra("urlStr", urlStr)
							.putExtra("expert", expert));
				}
			}
		});

	}

	@Override
	public void onLoad() {
		// Next page is requested without waiting for the previous one; the page counter steps
		// back if that request fails.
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
		// Uses the page argument rather than the counter so the callbacks below can compare it
		// with pageIndex later; page 1 yields count=30&pageNo=1.
		String	url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageServlet?columnId=11" + "&count=" +  count+ "&pageNo=" + page;
		finalHttp.get(url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
			    dialog.setDismiss();
				isRefresh = false;
				
				
				// Both list indicators end here whatever the parsed state, just as the dialog
				// does.
				listView.onLoadComplete();
				listView.onRefreshComplete();
				ExpertData expertData = OperateParse.getExperts(t.toString());
				if (expertData.getState() == 0) {
					if(isPullDown){
						list.clear();
					}
					isPullDown = false;
					list.addAll(expertData.getExperts());
					// Gives the list view the size of this page alone, while the emptiness test
					// below uses the accumulated rows.
					listView.setResultSize(expertData.getExperts().size());
					if (list.size() > 0) {
						// Restores a list that a failed first load or retry may have hidden.
						listView.setVisibility(View.VISIBLE);
					} else {
						UIHelper.showToast(context, "暂无数据");
					}
					adapter.notifyDataSetChanged();
				} else {
					// The counter goes back one only when it still points at this page, so a
					// refresh that reset it to 1 during the request is not undone, and page 1
					// stays 1.
					if (page > 1 && AuthInfoFragment.this.pageIndex == page) {
						AuthInfoFragment.this.pageIndex--;
					}
					isPullDown = false;
					UIHelper.showToast(context, expertData.getDescribe());
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				// A failed refresh or load-more leaves the current rows in view.
				if (isRefresh) {
					listView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
				if (page > 1 && AuthInfoFragment.this.pageIndex == page) {
					AuthInfoFragment.this.pageIndex--;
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
		// Retry hides the error panel and reloads page 1 with the dialog up.
		case R.id.error_btn:
			dialog.show();
			errorLayout.setVisibility(View.GONE);
			isRefresh = true;
			pageIndex=1;
			loadData(pageIndex);
			break;
		case R.id.apply_btn:
			String phoneNo=phoneText.getText().toString();
			// Rejects empty text first, then text that UIHelper.isPhoneNumberValid refuses, each
			// with its own toast.
			if(phoneNo!=null&&phoneNo.length()!=0){
				if(UIHelper.isPhoneNumberValid(phoneNo)){
					dialog.show();
					// Package id 2 is sent with the logged-in name; with a null name nothing is
					// sent and the dialog is dismissed.
					loadData(AppContext.userLoginRsp.getName(), phoneNo, 2);
				}else{
				    UIHelper.showToast(context, "手机号码错误！");
				 }
			    }else{
			    	UIHelper.showToast(context, "手机号码不能为空！");
			}
			break;
			
		default:break;
		
		}
	
	}
	/**
	 * Builds the apply request from the name, phone and package id and always ends by dismissing
	 * the dialog, whether or not a request was sent. A reply with state 0 gives a confirmation
	 * toast, another state gives the server's description, and a network failure gives a failure
	 * toast.
	 */
	private void loadData(String name,String telephone,int packageId) {
		if(name!=null){
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(15000);
			String	url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageApplyServlet?" + "phone=" +name
					+"&"+"telephone="+telephone
					+"&"+ "packageId="+packageId;
			finalHttp.get(url, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					dialog.setDismiss();
					BaseHttpRspData rspData = OperateParse.getBaseHttpRspData(t.toString());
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
		}else{
			dialog.setDismiss();
		}
		
	}

}
