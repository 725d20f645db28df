/*
 * Displays one news item: the title and time come from the CommonExpert extra, and the body is
 * fetched with FinalHttp from the urlStr extra. A state-0 response passes its HTML content to
 * AsyncHtmlInfo together with the handler, and the handler's what codes drive the rest. Code 5
 * sets the rendered Spanned text, 6 only closes the loading dialog, 200 opens tapped images, and
 * -1 reloads. A scheduled executor started in onResume posts -1 every 180 seconds until onDestroy
 * shuts it down. A network failure replaces the text with an error layout whose button retries the
 * load.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.entity.CommonExpert;
import com.pelvania.hq.entity.ExpertDetailData;
import com.pelvania.hq.html.AsyncHtmlInfo;
import com.pelvania.hq.html.LinkMovementMethodExt;
import com.pelvania.hq.html.MessageSpan;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.photoview.ImagePagerActivity;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 企信息详情页面
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	private TextView timeText;
	private TextView contentText;
	
	private LoadingDialog dialog;
	private ScheduledExecutorService mScheduledExecutorService;
	private CommonExpert expert;
	private String dataUrl;
	/**
	 * Reused on every image tap, so it holds only the most recently tapped image source.
	 */
	private List<String> imgUrlList = new ArrayList<String>();
	private Button errorBtn;
	private LinearLayout errorLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		setContentView(R.layout.activity_news_detail);
		expert = (CommonExpert) getIntent().getSerializableExtra("expert");
		dataUrl = getIntent().getStringExtra("urlStr");
		System.out.println(dataUrl);
		initView();
	}
	
	private void initView() {
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorBtn = (Button) findViewById(R.id.error_btn);
		errorBtn.setOnClickListener(this);
		
		dialog = new LoadingDialog(this, R.style.CustomProgressDialog);
		
		titleText = (TextView) findViewById(R.id.title_text);
		timeText = (TextView) findViewById(R.id.time_text);
		contentText = (TextView) findViewById(R.id.content_text);
		if(expert != null) {
			titleText.setText(expert.getTitle());
			timeText.setText(expert.getTime());
		}
		
		// Without urlStr nothing is fetched and the loading dialog is never shown.
		if(dataUrl != null) {
			dialog.show();
			loadData(dataUrl);
		}
		
		findViewById(R.id.back_btn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
			//错误按钮
		case R.id.error_btn:
			if(dataUrl != null) {
				dialog.show();
				loadData(dataUrl);
				// Shows the content view again after onFailure hid it.
				contentText.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
	private void loadData(String url) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(15000);
		finalHttp.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				ExpertDetailData detailData = OperateParse.getExpertDetailData(t.toString());
				// Any non-zero state dismisses the dialog and shows the server's describe text in
				// place of the content.
				if(detailData.getState() == 0) {
					new AsyncHtmlInfo(handler).execute(detailData.getContent(),NewsDetailActivity.this);
				}else {
					dialog.setDismiss();
					UIHelper.showToast(NewsDetailActivity.this, detailData.getDescribe());
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.setDismiss();
				contentText.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// The MessageSpan carries an Object array of spans; each ImageSpan in it opens the
				// image pager, with the span's index in that array as the position.
				MessageSpan ms = (MessageSpan) msg.obj;
				Object[] spans = (Object[]) ms.getObj();
				for ( int i = 0; i < spans.length; i++) {
					Object span = spans[i];
					if (span instanceof ImageSpan) {
						String imgUrl = ((ImageSpan) span).getSource();
						imgUrlList.clear();
						imgUrlList.add(imgUrl);
						imageBrower(NewsDetailActivity.this, i, imgUrlList);
					}
				}
				break;
			case 5:
				dialog.setDismiss();
				
				Spanned spanned = (Spanned) msg.obj;
				contentText.setText(spanned);
				// A link-aware movement method lets spans in the text react to taps; it is given
				// this handler and ImageSpan.class.
				contentText.setMovementMethod(
						LinkMovementMethodExt.getInstance(handler, ImageSpan.class));
				
				break;
				
			case 6:
				dialog.setDismiss();
				break;
			
			//自动更新数据
			case -1:
				dialog.show();
				loadData(dataUrl);
				// Clears the old body while the reload is in progress.
				contentText.setText("");
				break;
				
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		startTask();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTask();
	}
	//启动自动更新任务
	public void startTask() {
		// Stopping first makes repeated onResume calls replace the executor rather than pile up
		// extra timers.
		stopTask();
		int time = 180;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first run comes after 180 seconds, then one every 180 seconds.
		mScheduledExecutorService.scheduleAtFixedRate(new RefreshTask(), time, time,TimeUnit.SECONDS);
	}
		
	//取消自动更新任务
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// shutdownNow also interrupts a running task, and nulling the field lets stopTask be
			// called again harmlessly.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}		
	//自动更新task类
	private class RefreshTask implements Runnable {
		public void run() {
			// Only posts -1, so the reload itself runs on the handler's thread and not on the
			// executor's thread.
			synchronized (mScheduledExecutorService) {
				Message message = new Message();
				message.what = -1;
				handler.sendMessage(message);
			}
		}
	}
	protected void imageBrower(Context mContext,int position, List<String> urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		Bundle bundle = new Bundle();  
        // The List is cast to Serializable to go into the bundle, which an ArrayList satisfies.
        bundle.putSerializable("image_urls", (Serializable) urls);  
        bundle.putInt("image_index",position);  
        intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
