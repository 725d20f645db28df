/*
 * Shows a paged list of experts fetched from the PageServlet endpoint or, when
 * UIHelper.IsPermission(number) is false, a form for applying by phone number instead.
 * onViewCreated builds the views through initView and starts the first page. The list view's
 * pull-down and load-more callbacks both go through loadData(int): pull-down reloads page 1 and
 * load-more fetches the next page, appending to the shared list behind the adapter. The pageIndex,
 * isRefresh and isPullDown fields carry state from a request to its callback. A failed first load
 * swaps the list for an error layout whose button retries page 1.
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
import net.tsz.afinal.http.AjaxParams;

public class TechInfoFragment extends Fragment implements PullDownListView.OnRefreshListener, PullDownListView.OnLoadListener, View.OnClickListener{

	private LoadingDialog dialog;
	private PullDownListView listView;
	private Activity context;
	private CommonExpertAdapter adapter;
	/**
	 * Value handed to UIHelper.IsPermission in onViewCreated to choose between the list and the
	 * application form.
	 */
	private int number = 52;
	private List<CommonExpert> list = new ArrayList<>();
	/**
	 * Page most recently requested, starting at 1; onLoad advances it before the request, and a
	 * failed or rejected later page rolls it back.
	 */
	private int pageIndex = 1;
	/**
	 * Page size, sent as the count query parameter.
	 */
	private int count = 30;
	/**
	 * True only while the first load or an error-button retry is in flight; onFailure uses it to
	 * replace the list with the error layout, so a failed pull-down or load-more keeps the rows
	 * already shown.
	 */
	private boolean isRefresh = false;
	/**
	 * 无权限提醒布局
	 */
	private LinearLayout permissionLayout;
	/**
	 * 申请theme的手机号填写控件
	 */
	private EditText phoneText;
	/**
	 * 申请theme的按钮
	 */
	private Button sendBtn;
	/**
	 * 出错后显示的页面
	 */
	private LinearLayout errorLayout;
	private Button errorBtn;
	/**
	 * 是否下拉数据
	 */
	private boolean isPullDown = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_tech_info, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = this.getActivity();
		initView(view);
		// Only the permitted branch fetches data; otherwise the list is hidden and only the
		// application form can be used.
		if(UIHelper.IsPermission(number)){
			permissionLayout.setVisibility(View.GONE);
			dialog.show();
			isRefresh = true;
			loadData(pageIndex);
		}else{
			permissionLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
	}
	
	private void initView(View view){
		phoneText = (EditText) view.findViewById(R.id.apply_text);
		sendBtn = (Button) view.findViewById(R.id.apply_btn);
		sendBtn.setOnClickListener(this);
		//出错后页面
		errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
		errorBtn = (Button) view.findViewById(R.id.error_btn);
		errorBtn.setOnClickListener(this);
		// Needs context, which onViewCreated assigns before calling initView.
		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		permissionLayout = (LinearLayout) view.findViewById(R.id.no_permission_layout);
		listView = (PullDownListView) view.findViewById(R.id.expert_list);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		adapter = new CommonExpertAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The clicked position is taken as one past the list index, so position 1 opens
				// list element 0.
				CommonExpert expert = list.get(position - 1);
				if(expert != null){
					// The detail URL carries the expert id as dcId, and the expert object also
					// goes to PDFActivity as an extra.
					String urlStr = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageDetailServlet?columnId=12"
							+ "&dcId="
							+ expert.getId();
					startActivity(new Intent(context, PDFActivity.class)
							.putExtra("urlStr", urlStr)
							.putExtra("expert", expert));
				}
			}
		});
	}
	
	@Override
	public void onLoad() {
		//获取更多
		pageIndex++;
		loadData(pageIndex);
	}

	@Override
	public void onRefresh() {
		//下拉刷新
		isPullDown = true;
		// Resetting to page 1 with isPullDown set makes the success callback clear the list before
		// adding the fresh page.
		pageIndex = 1;
		loadData(pageIndex);
	}
	
	/**
	 * The parameter shadows the field, so the callbacks can compare the page this request asked
	 * for with TechInfoFragment.this.pageIndex as it stands when the response arrives.
	 */
	private void loadData(final int pageIndex){
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageServlet?columnId=12"
				+ "&count="
				+ count 
				+ "&pageNo="
				+ pageIndex;
		finalHttp.get(url, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				dialog.setDismiss();
				isRefresh = false;
				listView.onLoadComplete();
				listView.onRefreshComplete();
				ExpertData expertData = OperateParse.getExperts(t.toString());
				if(expertData.getState() == 0){
					// Only a successful pull-down clears the list; a first load or a load-more
					// appends to it.
					if(isPullDown){
						list.clear();
					}
					// Also cleared on failure, so a failed refresh does not make the next
					// successful page, even a load-more, replace the list.
					isPullDown = false;
					list.addAll(expertData.getExperts());
					// Gets the size of just this page, not of the whole list.
					listView.setResultSize(expertData.getExperts().size());
					if(list.size() > 0){
						listView.setVisibility(View.VISIBLE);
					}else{
						UIHelper.showToast(context, "暂无数据");
					}
					adapter.notifyDataSetChanged();
				}else{
					// Undoes the increment from onLoad, so the next load-more asks for the same
					// page again; for example, a failed page 3 sets the field back to 2. Page 1 is
					// never rolled back, and neither is a page once a refresh has moved the field
					// on.
					if(pageIndex > 1 && TechInfoFragment.this.pageIndex == pageIndex){
						TechInfoFragment.this.pageIndex--;
					}
					isPullDown = false;
					UIHelper.showToast(context, expertData.getDescribe());
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listView.onLoadComplete();
				listView.onRefreshComplete();
				if(isRefresh){
					listView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
				if(pageIndex > 1 && TechInfoFragment.this.pageIndex == pageIndex){
					TechInfoFragment.this.pageIndex--;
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
			// Empty input and an invalid number each get their own toast; only a number that
			// passes UIHelper.isPhoneNumberValid starts the apply request.
			if(phoneNo != null && phoneNo.length() != 0){
				//这是正确的手机号
				if(UIHelper.isPhoneNumberValid(phoneNo)){
					//申请数据
					dialog.show();
					// Applies with the logged-in user's name and package id 6 through the
					// three-argument loadData overload.
					loadData(AppContext.userLoginRsp.getName(), phoneNo, 6);
				}else{
					UIHelper.showToast(context, "手机号码错误！");
				}
			}else{
				UIHelper.showToast(context, "手机号码不能为空！");
			}
			break;
		case R.id.error_btn://出错后 重新加载按钮
			dialog.show();
			errorLayout.setVisibility(View.GONE);
			isRefresh = true;
			// The retry starts again from page 1 with isRefresh set, so a second failure shows the
			// error layout again.
			pageIndex = 1;
			loadData(pageIndex);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 申请数据
	 * @param name
	 * @param telephone
	 */
	private void loadData(String name, String telephone, int packageId) {
		// Without a user name no request is made and the dialog shown by the caller is dismissed.
		if (name != null) {
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(15000);
			String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageApplyServlet";
			AjaxParams params = new AjaxParams();
			// The user name goes in the phone parameter and the entered number goes in telephone.
			params.put("phone", name);
			params.put("telephone", telephone);
			params.put("packageId", String.valueOf(packageId));
			finalHttp.get(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					dialog.setDismiss();
					BaseHttpRspData rspData = OperateParse
							.getBaseHttpRspData(t.toString());
					// State 0 means the application was accepted; any other state shows the
					// server's description.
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
