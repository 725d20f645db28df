/*
 * Shows the home screen: it loads the logged-in user's adverts over HTTP, shows them as a
 * swipeable image carousel with indicator dots that rotates every five seconds, and offers
 * shortcut buttons. The flow is onCreate, then loadData, then the success callback, then
 * initialize. initialize builds one page and one dot per advert, attaches the adapter and starts
 * the timer. A background timer advances pageIndex and posts a message; the handler moves the
 * pager on the main thread, and onPageSelected keeps pageIndex and the dots in step. A receiver
 * for MESSAGE_RECEIVER shows the red message dot and a popup, and a preference under the same key
 * keeps the unread flag across restarts.
 */
package com.pelvania.hq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.dao.MessageDao;
import com.pelvania.hq.entity.Advertise;
import com.pelvania.hq.entity.AdvertiseData;
import com.pelvania.hq.entity.OptionalRspData;
import com.pelvania.hq.paser.OperateParse;
import com.pelvania.hq.utils.UIHelper;
import com.pelvania.hq.views.LoadingDialog;
import com.jalrovel.hq.service.PreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class HomePageActivity extends Activity implements View.OnClickListener{

	private Button optionBtn;
	private Button hqBtn;
	private Button cinfoBtn;
	private Button expertBtn;
	private Button restBtn;
	private Button vipBtn;
	private Button liveBtn;
	private Button meBtn;
	private List<View> views = new ArrayList<View>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options; 
	private LoadingDialog loadingDialog;
	private ViewPager viewPager;
	private LinearLayout viewPoints;
	private List<ImageView> pointList = new ArrayList<ImageView>();
    /**
     * Starts at -1 because the first timer tick runs at once and raises it to 0, the first page.
     * Both the timer thread and onPageSelected write it.
     */
    private int pageIndex = -1;
    private ScheduledExecutorService executorService1 = null;
    private MessageDao messageDao; // 数据库存储
    private ImageView msgImage;            //小红点
    private AlertDialog dialog;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_homepage);
		UIHelper.activities.add(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this)); // 配置图片加载器
		this.initDisplayImageOption(); 
		this.initView();
		// With no login response the request is never sent, so the carousel stays empty and the
		// timer never starts, since only initialize calls start().
		if(AppContext.userLoginRsp != null){
			this.loadData(AppContext.userLoginRsp.getName());
			messageDao = new MessageDao(AppContext.userLoginRsp.getName());
		}
		// 注册通知接受器
		registerReceiver(receiver, new IntentFilter("MESSAGE_RECEIVER"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration done in onCreate. The executor is null unless initialize ran;
		// shutdownNow stops the five-second ticks.
		unregisterReceiver(receiver);
		if (executorService1 != null) {
			executorService1.shutdownNow();
		}
	}
	
	private void initView(){
		
		loadingDialog = new LoadingDialog(this, R.style.CustomProgressDialog);
		viewPager = (ViewPager) findViewById(R.id.home_page);
		viewPoints = (LinearLayout) findViewById(R.id.viewGroup);
		
		optionBtn = (Button) findViewById(R.id.option_btn);
		hqBtn = (Button) findViewById(R.id.hq_btn);
		cinfoBtn = (Button) findViewById(R.id.cinfo_btn);
		expertBtn = (Button) findViewById(R.id.expert_btn);
		restBtn = (Button) findViewById(R.id.rest_btn);
		vipBtn = (Button) findViewById(R.id.vip_btn);
		liveBtn = (Button) findViewById(R.id.live_btn);
		meBtn = (Button) findViewById(R.id.me_btn);
		
		optionBtn.setOnClickListener(this);
		hqBtn.setOnClickListener(this);
		cinfoBtn.setOnClickListener(this);
		expertBtn.setOnClickListener(this);
		restBtn.setOnClickListener(this);
		vipBtn.setOnClickListener(this);
		liveBtn.setOnClickListener(this);
		meBtn.setOnClickListener(this);
		
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.msg_btn).setOnClickListener(this);
		msgImage = (ImageView) findViewById(R.id.msg_img);
		// The flag persists an unread pushed message, so the dot reappears when the activity is
		// recreated, until the message screen is opened.
		boolean isNewMsg = PreferencesUtil.getPreferenceBooleanData("MESSAGE_RECEIVER", false);
		if(isNewMsg){            //判断是否有新的推送
			msgImage.setVisibility(View.VISIBLE);
		}else {
			msgImage.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi")
	private void initialize(final List<Advertise> advertises){
		// Builds one page and one dot per advert; for example, three adverts give three pages and
		// three dots, with dot 0 drawn as unread, which marks the current page. The loop index is
		// copied to a final local so each click handler reads its own advert.
		for(int i=0; i<advertises.size(); i++){
			final int index = i;
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			this.imageLoader.displayImage(advertises.get(i).getImgUrl(), imageView, options);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String urlStr = advertises.get(index).getUrl();
					// A null or empty link leaves the image inert when tapped.
					if(urlStr != null && urlStr.length()>0){
						startActivity(new Intent(HomePageActivity.this, AdvertiseDetailActivity.class).putExtra("urlStr", urlStr));
					}
				}
			});
			views.add(imageView);
			
			//点
			ImageView point = new ImageView(this);
			point.setLayoutParams(new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT));
	        // These params, with 5-pixel side margins, are passed to addView, so they replace the
	        // ones set on the dot just above.
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT));
	        lp.leftMargin = 5;
	        lp.rightMargin = 5;
	        pointList.add(point);
	        if (i == 0) {
	            pointList.get(i).setBackgroundResource(R.drawable.unread);
	        } else {
	            pointList.get(i).setBackgroundResource(R.drawable.read);
	        }
	        viewPoints.addView(pointList.get(i), lp);
		}
		// The adapter and page listener are attached only after every view exists, and the timer
		// starts last so its first tick has pages to show.
		viewPager.setAdapter(new ViewPageAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPageChange());
        start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_btn:
			// Only a logged-in user can open messages. Opening them hides the dot and clears the
			// stored flag so it stays hidden next time.
			if(AppContext.userLoginRsp != null){
				startActivity(new Intent(HomePageActivity.this, MessageActivity.class));
				msgImage.setVisibility(View.GONE);
				// 清除title小红点
				PreferencesUtil.setPreferenceBooleanData("MESSAGE_RECEIVER", false);
			}
			break;
		case R.id.search_btn:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.option_btn:
			startActivity(new Intent(this, OptionalActivity.class));
			break;
		case R.id.hq_btn:
			startActivity(new Intent(this, HqStockActivity.class));
			break;
		case R.id.cinfo_btn:
			// These buttons broadcast a tab index and a column index instead of starting an
			// activity; the me button sends only a tab index.
			sendBroadcast(new Intent("MAIN_TAB_INDEX_RECEIVER").putExtra("MAIN_TAB_INDEX_RECEIVER", 1).putExtra("COLUMN_INDEX_RECEIVER", 3));
			break;
		case R.id.expert_btn:
			sendBroadcast(new Intent("MAIN_TAB_INDEX_RECEIVER").putExtra("MAIN_TAB_INDEX_RECEIVER", 1).putExtra("COLUMN_INDEX_RECEIVER", 0));
			break;
		case R.id.rest_btn:
			sendBroadcast(new Intent("MAIN_TAB_INDEX_RECEIVER").putExtra("MAIN_TAB_INDEX_RECEIVER", 2).putExtra("COLUMN_INDEX_RECEIVER", 1));
			break;
		case R.id.vip_btn:
			sendBroadcast(new Intent("MAIN_TAB_INDEX_RECEIVER").putExtra("MAIN_TAB_INDEX_RECEIVER", 3).putExtra("COLUMN_INDEX_RECEIVER", 1));
			break;
		case R.id.live_btn:
			sendBroadcast(new Intent("MAIN_TAB_INDEX_RECEIVER").putExtra("MAIN_TAB_INDEX_RECEIVER", 3).putExtra("COLUMN_INDEX_RECEIVER", 2));
			break;
		case R.id.me_btn:
			sendBroadcast(new Intent("MAIN_TAB_INDEX_RECEIVER").putExtra("MAIN_TAB_INDEX_RECEIVER", 4));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Uses the prebuilt views as pages. instantiateItem returns the view itself, so
	 * isViewFromObject can compare by identity.
	 */
	static class ViewPageAdapter extends PagerAdapter{
		private List<View> views;

		ViewPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
            return views.get(position);
		}
		
	}
	
	class ViewPageChange implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps pageIndex on the page the user swiped to, so the next tick moves on from
			// there; after a swipe to page 2 of 4, the next tick shows page 3.
			if (arg0 != pageIndex) {
                pageIndex = arg0;
            }

            // Resets every dot to read, then marks only the selected one unread.
            for (int i = 0; i < pointList.size(); i++) {
                pointList.get(i).setBackgroundResource(R.drawable.read);

                if (arg0 == i) {
                    pointList.get(i).setBackgroundResource(R.drawable.unread);
                }
            }
		}
		
	}
	// 每五秒钟自动切换
	private void start() {
        executorService1 = Executors.newSingleThreadScheduledExecutor();
        // Ticks right away, then every 5000 ms, on a single background thread.
        executorService1.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Wraps around: with three pages the index runs 0, 1, 2, 0. The pager isn't
                // touched here; arg1 = 3 selects the handler case that calls setCurrentItem on the
                // main thread.
                if (pageIndex < views.size() - 1) {
                	pageIndex++;
                } else {
                	pageIndex = 0;
                }

                Message msg = new Message();
                msg.arg1 = 3;
                handler.sendMessage(msg);
            }
        }, 0, 5000,
                TimeUnit.MILLISECONDS);
    }
	
	private void initDisplayImageOption(){
		  // Caches images in memory and on disk; RGB_565 uses two bytes per pixel instead of
		  // ARGB_8888's four.
		  options = new DisplayImageOptions.Builder()
		    .cacheInMemory(true) 
		    .cacheOnDisc(true) 
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .build();
	}

	private void loadData(String userName) {
		if(userName != null){
			loadingDialog.show();
			FinalHttp finalHttp = new FinalHttp();
			// Times out after 15 seconds; the failure callback then dismisses the dialog and shows
			// a toast.
			finalHttp.configTimeout(15000);
			// The user name is sent as the phone query parameter.
			String url = "http://" + AppContext.host("203.0.113.10") + ":8088/servlet/PageActivityIndexServlet?phone="+userName;
			finalHttp.get(url, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					// The loading dialog is dismissed on both the success and failure paths.
					loadingDialog.setDismiss();
					AdvertiseData advertiseData = OperateParse.getAdvertiseInfoRs(t.toString());
					// A state of 0 means success: it builds the carousel and stores the user's
					// head image URL in AppContext. Any other state shows the server's
					// description.
					if(advertiseData.getState()==0){
						initialize(advertiseData.getAdvertises());
						AppContext.userHead = advertiseData.getUserHeadUrl();
					}else{
						UIHelper.showToast(HomePageActivity.this, advertiseData.getDescribe());
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					loadingDialog.setDismiss();
					UIHelper.showToast(HomePageActivity.this, "请求失败");
				}
			});
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 3:
				viewPager.setCurrentItem(pageIndex);
				break;
			// Here a state of 1 means success, unlike the advert response, where it is 0; on
			// success it replaces AppContext.optionalDatas.
			case 10000: 
				String response = (String) msg.obj;
				OptionalRspData rspData = OperateParse.getOptionHttpRspData(response);
				if (rspData.getState()==1) {
					AppContext.optionalDatas = rspData.getDatas();
				}
				break;
			case 10001: 
				UIHelper.showToast(HomePageActivity.this, "自选同步失败!");
				break;
			default:
				break;
			}
		}
	};
	
	// 广播接受器
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 刷新图标上的推送通知小红点
			if (action.equals("MESSAGE_RECEIVER")) {
				msgImage.setVisibility(View.VISIBLE);
				String content = intent.getStringExtra("content");
				if (content != null) {
					exitWindow(context,content);					
				}
			}
		}
	};
	
	// 自定义对话框(提示通知推送的消息)
	private void exitWindow(final Context context,String content) {
		// A single dialog is reused across broadcasts, and a new message rewrites its content.
		if(dialog == null){
			dialog = new AlertDialog.Builder(context).create();
		}
		// It is shown before setContentView so the custom layout replaces the content the
		// AlertDialog sets up when first shown.
		if (!dialog.isShowing()) {
            dialog.show();
	     }
	    Window window = dialog.getWindow();
	    window.setContentView(R.layout.activity_messgage_window);
	    TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
	    cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
	    });
	    TextView sureBtn = (TextView) window.findViewById(R.id.sure_btn);
	    // Does the same as the message button: it opens messages only when logged in, hides the
	    // dot and clears the stored flag.
	    sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(AppContext.userLoginRsp != null){
					startActivity(new Intent(context, MessageActivity.class));
					msgImage.setVisibility(View.GONE);
					// 清除title小红点
					PreferencesUtil.setPreferenceBooleanData("MESSAGE_RECEIVER", false);
				}
		    }
	    });
	    TextView textView = (TextView) window.findViewById(R.id.content_text);
	    textView.setText(content);// 通知栏中推送的消息显示在对话框中
	}
}
