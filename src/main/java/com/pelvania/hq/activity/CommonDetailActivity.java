/*
 * Shows one expert entry. The short and mid texts, position and time come straight from the
 * CommonInfo passed as the "expert" extra. Four more sections are fetched from the URL passed as
 * "urlStr" and parsed by OperateParse. A section with non-empty content is rendered as HTML; an
 * empty one has its title and body hidden. When the request fails, an error layout appears whose
 * button hides it and requests the same URL again.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.entity.CommonInfo;
import com.pelvania.hq.entity.DocResult;
import com.pelvania.hq.entity.SecuritiesDetailInfo;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 专家详情
 */

public class CommonDetailActivity extends Activity implements View.OnClickListener{
	private TextView shortText, midText, cangweiText, timeText;
	private CommonInfo info;
	private TextView selectInfoText,selectInfoTitle,fundText,fundTitle,strategyText,strategyTitle,themeHotText,themeHotTitle;
	private LoadingDialog dialog;
	private String dataUrl;
	private LinearLayout errorLayout;
	private Button errorBtn;
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_detail);
		// Both extras are optional. Without info the header fields keep their layout text, and
		// without a URL no request is made.
		info  = (CommonInfo) getIntent().getSerializableExtra("expert");
		dataUrl = getIntent().getStringExtra("urlStr");
		context = this;
		initView();
	}
	
	private void initView(){
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorBtn = (Button) findViewById(R.id.error_btn);
		errorBtn.setOnClickListener(this);
		dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		shortText = (TextView) findViewById(R.id.short_text);
		midText = (TextView) findViewById(R.id.mid_text);
		cangweiText = (TextView) findViewById(R.id.cangwei_text);
		timeText = (TextView) findViewById(R.id.time_text);
		
		selectInfoText = (TextView) findViewById(R.id.selectInfo_text);
		selectInfoTitle = (TextView) findViewById(R.id.selectInfo_title);
		
		themeHotText = (TextView) findViewById(R.id.theme_hot_text);
		themeHotTitle = (TextView) findViewById(R.id.theme_hot_title);
		
		fundText = (TextView) findViewById(R.id.fund_text);
		fundTitle = (TextView) findViewById(R.id.fund_title);
		
		strategyText = (TextView) findViewById(R.id.strategy_text);
		strategyTitle = (TextView) findViewById(R.id.strategy_title);

		// 返回
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		if(info!=null){
			shortText.setText(info.getShortSLG());
			midText.setText(info.getMidSLG());
			cangweiText.setText(info.getCangwei());
			timeText.setText(info.getTime());
		}
		if (dataUrl != null) {
			dialog.show();
			loadData(dataUrl);
		}
	}
	
	/**
	 * 加载
	 */
	private void loadData(String url) {
		FinalHttp finalHttp = new FinalHttp();
		// The request times out after 15000 ms.
		finalHttp.configTimeout(15000);
		finalHttp.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// The loading dialog is dismissed on both the success and the failure path.
				dialog.setDismiss();
				SecuritiesDetailInfo detailData = OperateParse
						.getSecuritiesDetailInfo(t.toString());
				// A state of 0 means the content is usable. Any other state shows describe as a
				// toast and leaves the sections as laid out.
				if (detailData.getState() == 0) {					
					//点评
					if(detailData.getSelectInfo()!=null && detailData.getSelectInfo().length()>0){
						selectInfoText.setText(Html.fromHtml(detailData.getSelectInfo()));
					}
					else{
						selectInfoTitle.setVisibility(View.GONE);
						selectInfoText.setVisibility(View.GONE);
					}
					//热点题材
					if(detailData.getHotThemeList()!=null && detailData.getHotThemeList().size()>0){
						List<DocResult> docResults = detailData.getHotThemeList();
						StringBuffer themeStr = new StringBuffer();
						for (int i = 0; i < docResults.size(); i++) {
							DocResult docResult = docResults.get(i);
							// Each theme's title and content are joined with no separator, and the
							// whole string is rendered as one HTML block.
							String content = docResult.getTitle()+docResult.getContent();  
							themeStr.append(content);
						}
						themeHotText.setText(Html.fromHtml(themeStr.toString()));
					}else{
						themeHotTitle.setVisibility(View.GONE);
						themeHotText.setVisibility(View.GONE);
					}
					//资金动向
					if(detailData.getFundTrend()!=null && detailData.getFundTrend().length()>0){
						fundText.setText(Html.fromHtml(detailData.getFundTrend()));
					}
					else{
						fundTitle.setVisibility(View.GONE);
						fundText.setVisibility(View.GONE);
					}
					//策略
					if(detailData.getPrivateTalk()!=null && detailData.getPrivateTalk().length()>0){
						strategyText.setText(Html.fromHtml(detailData.getPrivateTalk()));
					}
					else{
						strategyTitle.setVisibility(View.GONE);
						strategyText.setVisibility(View.GONE);
					}			
					
				}
				else{
					UIHelper.showToast(context, detailData.getDescribe());
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.setDismiss();
				// Stays visible until error_btn hides it for a retry.
				errorLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.error_btn:
			// Retrying needs the URL from the intent; without one the button does nothing.
			if (dataUrl != null) {
				errorLayout.setVisibility(View.GONE);
				dialog.show();
				loadData(dataUrl);
			}
			break;

		default:
			break;
		}
	}
	
}
