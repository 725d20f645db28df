/*
 * Fetches an expert article's detail, whose content is a PDF URL, downloads the PDF to the root of
 * external storage and opens it in PDFReadActivity. loadData requests the detail with FinalHttp.
 * On success it saves the URL in fileUrl and checks for a local copy named after the URL's last
 * path segment. If none exists, AsyncGetPDFInfo gets the file length, delivered as message 5. The
 * download button then runs FileDownloader on its own thread, which posts progress as message 1,
 * and reaching the full length shows the read button. isDown stops a second download from starting
 * while one is running.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.pelvania.hq.down.ApkInfoData;
import com.pelvania.hq.down.CompleteListener;
import com.pelvania.hq.down.FileDownloader;
import com.pelvania.hq.entity.CommonExpert;
import com.pelvania.hq.entity.ExpertDetailData;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.service.AsyncGetPDFInfo;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * PDF阅读
 */
public class PDFActivity extends Activity implements OnClickListener {
	private TextView titleText;
	private TextView timeText;
	private ProgressBar downBar;
	private LoadingDialog dialog;
	private TextView loadText;
	/**
	 * Set only after the detail request succeeds, and read by both the read and download buttons.
	 */
	private String fileUrl;
	/**
	 * Total length and size text of the remote file, arriving with message 5. The download button
	 * does nothing until it is set.
	 */
	private ApkInfoData infoData;

	private LinearLayout errorLayout;
	private Button errorBtn;

	private RelativeLayout downLayout;
	private RelativeLayout readLayout;

	private String dataUrl;
	private CommonExpert expert;
	private Context context;
	/**
	 * True from the start of a download until progress reaches the full length.
	 */
	private boolean isDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		setContentView(R.layout.activity_pdf);
		context = this;
		expert = (CommonExpert) getIntent().getSerializableExtra("expert");
		dataUrl = getIntent().getStringExtra("urlStr");
		initView();
	}

	private void initView() {
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorBtn = (Button) findViewById(R.id.error_btn);
		errorBtn.setOnClickListener(PDFActivity.this);

		titleText = (TextView) findViewById(R.id.title_text);
		timeText = (TextView) findViewById(R.id.time_text);
		downBar = (ProgressBar) findViewById(R.id.loading_bar);
		dialog = new LoadingDialog(this, R.style.CustomProgressDialog);

		findViewById(R.id.down_btn).setOnClickListener(PDFActivity.this);
		findViewById(R.id.back_btn).setOnClickListener(PDFActivity.this);

		// The same view is both a click target and the layout that is hidden once the file is
		// present.
		downLayout = (RelativeLayout) findViewById(R.id.down_btn);
		readLayout = (RelativeLayout) findViewById(R.id.read_btn);
		readLayout.setOnClickListener(this);
		loadText = (TextView) findViewById(R.id.loading_text);
		// Without mounted storage nothing is loaded, and the screen keeps only the toast.
		if (!ExistSDCard()) {
			UIHelper.showToast(this, "SD卡不存在无法继续操作！");
		} else {
			if (expert != null) {
				titleText.setText(expert.getTitle());
				timeText.setText(expert.getTime());
			}

			if (dataUrl != null) {
				dialog.show();
				loadData(dataUrl);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Progress is ignored until a nonzero length is known, which also keeps the
				// percentage below from dividing by zero.
				if (infoData == null || infoData.getLength() == 0) {
					return;
				} else {
					downBar.setMax(infoData.getLength());
					int currentLength = msg.getData().getInt("currentlength");
					downBar.setProgress(currentLength);
					// Whole-number percent: 512000 of 2048000 bytes gives 512000*100/2048000 =
					// 25%.
					loadText.setText("下载PDF("
							+ currentLength * 100 / infoData.getLength() + "%)");

					// The download counts as finished only when the reported length equals the
					// total exactly.
					if (currentLength == infoData.getLength()) {
						isDown = false;
						readLayout.setVisibility(View.VISIBLE);
						downLayout.setVisibility(View.GONE);
						downBar.setVisibility(View.GONE);
					}
				}
				break;
			case 4:
				dialog.show();
				break;
			case 5:
				dialog.setDismiss();
				// The message object carries the file info, and only a non-null value updates the
				// label with the file size.
				infoData = (ApkInfoData) msg.obj;
				if (infoData != null) {
					loadText.setText("下载PDF(" + infoData.getFileSize() + ")");
				}
				break;
			case 6:
				dialog.setDismiss();
				UIHelper.showToast(context, "文件获取失败！");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.read_btn:
			// Same name rule as in loadData, so both build the same path: a URL ending in
			// /docs/report.pdf maps to report.pdf at the storage root.
			String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
			String loaclPath = Environment.getExternalStorageDirectory() + "/"
					+ fileName;
			Intent intent = new Intent(PDFActivity.this, PDFReadActivity.class);
			intent.putExtra("filePath", loaclPath);
			startActivity(intent);
			break;
		case R.id.down_btn:
			if (!isDown && infoData != null) {
				isDown = true;
				// Downloads off the main thread; FileDownloader gets handler so it can post
				// progress messages.
				new Thread() {
					public void run() {
						try {
							FileDownloader fileDownloader = new FileDownloader(
									fileUrl, handler, PDFActivity.this);
							fileDownloader.Download(new CompleteListener() {
								@Override
								public void isComplete(int downLength) {
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			break;
		case R.id.error_btn:
			// Retry repeats the detail request and hides the error layout again.
			if (dataUrl != null) {
				dialog.show();
				loadData(dataUrl);
				errorLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void loadData(String url) {
		FinalHttp finalHttp = new FinalHttp();
		// Request timeout of 15000 ms.
		finalHttp.configTimeout(15000);// 请求超时
		finalHttp.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				dialog.setDismiss();
				ExpertDetailData detailData = OperateParse
						.getExpertDetailData(t.toString());
				// State 0 means success here, and content holds the PDF URL; any other state shows
				// the server's description as a toast.
				if (detailData.getState() == 0) {
					fileUrl = detailData.getContent();

					String fileName = fileUrl.substring(fileUrl
							.lastIndexOf('/') + 1);
					String loaclPath = Environment
							.getExternalStorageDirectory() + "/" + fileName;
					File saveFile = new File(loaclPath);
					// An existing local file skips the size lookup and download and goes straight
					// to the read button.
					if (!saveFile.exists()) {
						readLayout.setVisibility(View.GONE);
						downLayout.setVisibility(View.VISIBLE);
						downBar.setVisibility(View.VISIBLE);
						new AsyncGetPDFInfo(handler).execute(fileUrl);
					} else {
						readLayout.setVisibility(View.VISIBLE);
						downLayout.setVisibility(View.GONE);
						downBar.setVisibility(View.GONE);
					}
				} else {
					UIHelper.showToast(context, detailData.getDescribe());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.setDismiss();
				errorLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * True only when the storage state is exactly MEDIA_MOUNTED, so read-only storage counts as
	 * absent.
	 */
	private boolean ExistSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
