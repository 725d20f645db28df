/*
 * Shows a stock pool list that pages by date. Each request sends the type, a direction and the
 * date of the last page shown. The reply replaces the list, sets the shown date, and enables or
 * greys the earlier and later buttons. The type read from AppContext picks the permission code;
 * without permission only the apply panel is shown, where a phone number is checked and sent in a
 * separate apply request. The time field carries state from one request to the next: it holds the
 * date of the last non-empty page, and the earlier and later buttons page from it. A failed fetch
 * swaps the list for an error panel whose button retries with the same direction and date.
 */
package com.pelvania.hq.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.adapter.StockPoolAdapter;
import com.pelvania.hq.entity.BaseHttpRspData;
import com.pelvania.hq.entity.StockPool;
import com.pelvania.hq.entity.StockPoolRspData;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class StockNPoolFragment extends Fragment implements View.OnClickListener{
	private EditText phoneText;
	private Button sendBtn;
	private LinearLayout permissionLayout;
	/**
	 * Permission code passed to UIHelper.IsPermission, set from type in onViewCreated.
	 */
	private int number;
	/**
	 * Direction of the next request; it stays 0 until a button changes it, so the first load asks
	 * for the latest page.
	 */
	private int dirct;
	/**
	 * Date of the last non-empty page; empty means no anchor date, as on the first load and after
	 * the latest button.
	 */
	private String time = "";
	private ListView listView;
	private List<StockPool> list = new ArrayList<StockPool>();
	private StockPoolAdapter adapter;
	private Activity context;
	private LoadingDialog dialog;
	private int type;
	private Button lastBtn;
	private Button errorBtn;
	private LinearLayout errorLayout;
	private TextView timeText;
	private Button nextBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_auth_nstock_pool, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		type = AppContext.stockPoolType;
		// Type 1 gives code 71; any other value, including 0, gives 81.
		if(type == 1){
			number = 71;
		}else{
			number = 81;
		}
		// initView has to run before the permission check, since both branches use the views and
		// dialog it creates.
		initView(view);
		if (UIHelper.IsPermission(number)) {
			permissionLayout.setVisibility(View.GONE);
			dialog.show();
			loadData();
		} else {
			permissionLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void initView(View view) {
		lastBtn = (Button) view.findViewById(R.id.ago_btn);
		lastBtn.setOnClickListener(this);
		view.findViewById(R.id.new_btn).setOnClickListener(this);
		nextBtn = (Button) view.findViewById(R.id.later_btn);
		nextBtn.setOnClickListener(this);
		timeText = (TextView) view.findViewById(R.id.time_text);
		phoneText = (EditText) view.findViewById(R.id.apply_text);
		sendBtn = (Button) view.findViewById(R.id.apply_btn);
		sendBtn.setOnClickListener(this);
		errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
		errorBtn = (Button) view.findViewById(R.id.error_btn);
		errorBtn.setOnClickListener(this);
		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		permissionLayout = (LinearLayout) view
				.findViewById(R.id.no_permission_layout);
		listView = (ListView) view.findViewById(R.id.expert_list);
		adapter = new StockPoolAdapter(context, list);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 获取股票池数据（按当前 type、dirct、time）
	 * dirct: 0.最新  -1.之前  1.之后
	 */
	private void loadData() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageStockPoolServlet?type=" + type
				+ "&dirct=" + dirct + "&time=" + time;
		finalHttp.get(url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				dialog.setDismiss();
				StockPoolRspData poolData = OperateParse.getPoolHttpRspData(t.toString());
				if (poolData.getState() == 0) {
					// The reply replaces the list rather than adding to it, so only one date's
					// rows are ever shown.
					list.clear();
					list.addAll(poolData.getList());
					if (list.size() > 0) {
						//更新显示时间
						time = poolData.getDate();
						timeText.setText(time);
						listView.setVisibility(View.VISIBLE);
					} else {
						timeText.setText("");
						UIHelper.showToast(context, "暂无数据");
					}
					// A flag of "0" enables the earlier button and colours it; any other value
					// disables and greys it. The later button below follows the same rule.
					if (poolData.getLastflag().equals("0")) {
						lastBtn.setClickable(true);
						lastBtn.setTextColor(context.getResources().getColor(
								R.color.pool_select_text_select));
					} else {
						lastBtn.setClickable(false);
						lastBtn.setTextColor(context.getResources().getColor(
								R.color.grays));
					}
					if (poolData.getNextflag().equals("0")) {
						nextBtn.setClickable(true);
						nextBtn.setTextColor(context.getResources().getColor(
								R.color.pool_select_text_select));
					} else {
						nextBtn.setClickable(false);
						nextBtn.setTextColor(context.getResources().getColor(
								R.color.grays));
					}
					adapter.notifyDataSetChanged();
				} else {
					// A non-zero state keeps the old rows and buttons and only shows the server's
					// description.
					UIHelper.showToast(context, poolData.getDescribe());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The list contents, dirct and time are kept, so the error button repeats this
				// same request.
				listView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				dialog.setDismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ago_btn:
			dirct = -1;
			dialog.show();
			loadData();
			break;

		case R.id.new_btn:
			dialog.show();
			dirct = 0;
			// Clearing time drops the anchor, so the request asks for the latest page without a
			// date.
			time = "";
			loadData();
			break;
		case R.id.later_btn:
			dialog.show();
			dirct = 1;
			loadData();
			break;
		case R.id.apply_btn:
			String phoneNo = phoneText.getText().toString();
			// An empty entry is rejected before validation, with its own message.
			if (phoneNo == null || phoneNo.length() == 0) {
				UIHelper.showToast(context, "手机号码不能为空！");
				return;
			}
			if (UIHelper.isPhoneNumberValid(phoneNo)) {
				dialog.show();
				// The logged-in user's name goes into the request, and packageId 2 is fixed for
				// this fragment.
				loadData(AppContext.userLoginRsp.getName(), phoneNo, 2);
			} else {
				UIHelper.showToast(context, "手机号码错误！");
			}
			break;
		case R.id.error_btn:
			dialog.show();
			// The list view stays hidden after a retry until a reply brings at least one row.
			errorLayout.setVisibility(View.GONE);
			loadData();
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
					if (rspData.getState() == 0) {
						// State 0 means the apply was accepted; any other state shows the server's
						// description instead.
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
