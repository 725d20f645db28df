/*
 * Runs the market-data connection as an Android service and routes requests and replies between it
 * and the UI. Callers queue StockTask objects through the static SendIt, and the AccessNetData
 * thread takes them in priority order and passes them to the EComm connection. Replies come back
 * to StockServiceHandler, which hands them to the task's UIListener either raw or first parsed by
 * EGetData. A host-info reply, req 13, either starts HqCodeService or reads the two local code
 * tables in parallel and merges them once both arrive. The static isRun flag keeps the worker and
 * clock threads looping.
 */
package com.jalrovel.hq.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jalrovel.hq.AppContext;
import com.jalrovel.hq.async.AsyncReadSHCode;
import com.jalrovel.hq.async.AsyncReadSZCode;
import com.jalrovel.hq.stock.CONST;
import com.jalrovel.hq.stock.EComm;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.Global;
import com.jalrovel.hq.stock.bean.gqbq_data;
import com.jalrovel.hq.stock.bean.remote_baseinfo2;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_codeinfo_local;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class StockService extends Service {
	
	private StockServiceHandler mHandler;
	
	public  static Date date;
	private EGetData m_pGetData = new EGetData();
	private sim_codeinfo m_pStkInfo;
	private sim_hqinfo   m_Hq=new sim_hqinfo();
	private EComm mConn;
	/**
	 * Listener for start-up events. It may be null, and the code-table and data-state
	 * notifications check it before use.
	 */
	private static UIListener initActivity;
	/**
	 * The queue is static so that SendIt works without a service reference. 100 is only the
	 * initial capacity: the queue grows as needed, so put never blocks.
	 */
	private static PriorityBlockingQueue<StockTask> mDataTaskQueue;
	
	static {
		mDataTaskQueue = new PriorityBlockingQueue<StockTask>(100);
	}
	
	private static boolean isRun = false;
	
	/**
	 * -1 means that market's local code table is still being read and 0 means it has arrived;
	 * codeinfo_local keeps the SZ result at index 0 and the SH result at index 1.
	 */
	private int szRead = -1;
	private int shRead = -1;
	private sim_codeinfo_local[] codeinfo_local = new sim_codeinfo_local[2];
	/**
	 * Binding is refused, so clients reach the service only through the static SendIt and
	 * setInitActivity.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public static void setInitActivity(UIListener initActivity){
		StockService.initActivity=initActivity;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		
		mHandler = new StockServiceHandler();
		mConn = new EComm(mHandler,this);
		mConn.start();
			
		// isRun must be true before the worker and clock threads start, or their while loops would
		// end at once.
		isRun = true;
		
		Thread t = new Thread(new AccessNetData());
		t.start();
		
		
		ConnectThread connectThread = new ConnectThread();
		connectThread.start();
		TimeThread timethread =new TimeThread();
		timethread.start();
	}
		
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		EComm.isRun = false;
		mConn.CloseServer();
		
		// After the connection is closed the whole process is ended, not just the service, so
		// every thread started here stops with it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	
	/**
	 * Wraps one request in a StockTask and queues it. setReq also fixes the task's priority, and a
	 * taskType of 0 makes the handler parse the reply and report timeouts to the listener.
	 */
	public static void SendIt(UIListener originUI,byte[] lpBuf,int nBufLen,int nMain,int nAssis,int taskType,int req){
		StockTask st = new StockTask();
		st.setLpBuf(lpBuf);
		st.setnBufLen(nBufLen);
		st.setnMain(nMain);
		st.setnAssis(nAssis);
		st.setmUIListener(originUI);
		st.setiTaskID(taskType);
		st.setReq(req);
		
		mDataTaskQueue.put(st);
	}
	

	


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return Service.START_NOT_STICKY;
	}
	
	class ConnectThread extends Thread {
		@Override
		public void run() {
			if (mConn == null) {
				mConn = new EComm(mHandler, StockService.this);
				mConn.start();
			}
			mConn.ConnectIt();
		}
	}
	
	class TimeThread extends Thread{
		@Override
		public void run() {
			while (isRun) {
				try {
					getNetTime();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void doDataTask(StockTask st) {
		// nMain and nAssis are narrowed to short here, so values outside -32768..32767 wrap; for
		// example, 40000 becomes -25536.
		mConn.SendIt(st.getLpBuf(), st.getnBufLen(), (short)st.getnMain(), (short)st.getnAssis(),st);
	}
	
	private class  AccessNetData implements Runnable {

		@Override
		public void run() {
			Thread.currentThread().setName("AccessNetDataTask");
			
			while(isRun) {
				try {
					
					// take blocks while the queue is empty and returns the task with the lowest
					// priority value first. Any exception is caught, so one failed send does not
					// end this thread.
					StockTask currentTask =  mDataTaskQueue.take();
					
					StockService.this.doDataTask(currentTask);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	public class StockServiceHandler extends Handler {
		StockTask st;


		
		
		@SuppressLint({ "HandlerLeak", "ShowToast" })
		@Override
		public synchronized void handleMessage(Message msg) {

			int exceptionType = msg.getData().getInt("exception_type");// 异常类型
			Bundle b = msg.getData();
			 st = (StockTask) msg.obj;
			// msg.what is checked first, so the req-based branches below run only for what values
			// other than 1, 2, 3 and 5.
			if (msg.what == 1) {
				st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), msg.getData().getInt("wparam"), msg.getData().getInt("lparam"),
						exceptionType);
			} else if (msg.what == 2) { // 超时
				if (st.getiTaskID() == 0) {
					st.getmUIListener().refreshUI(10000);
				}
				mConn.removeStockTask(st.getStockTaskKey());
			}
			else if (msg.what == 3) {
				m_pGetData.setM_lpBuf(msg.getData().getByteArray("data"));
				m_pGetData.GetHostMoreInfo(initActivity, (byte) 1);//请求列表消息
			} else if (msg.what == 5) {
				b = msg.getData();
				if (b.getInt("type") == 0) {// 头部网络变化刷新
					
					isRunningForeground();
					
				} else if (b.getInt("type") == 2) {// 数据改变 数据加载状态已改变刷新
					if(isRunningForeground()){
						if(initActivity!=null){
							initActivity.refreshUI(Type.hqAssignId,
									b.getInt("mold"));
						}
					}
				}  
			} else if (msg.getData().getShort("req") == 13) {//列表请求结果
				m_pGetData.setM_lpBuf(msg.getData().getByteArray("data"));
				boolean initCode = m_pGetData.GetHostMoreInfoACK();
				if (initCode) {
					// servertime is the host's code-table date. The update service runs only when
					// the local file is older; otherwise the local tables are read.
					boolean isNeedUpdate = needUpdate(Global.g_hostmore_ans.szinfdate);
					if(isNeedUpdate){
						startService(new Intent(StockService.this, HqCodeService.class));//更新代码
						m_pGetData.GetStockNum((short) 0, 0L);
					}else{
						getLocalCode();
					}
				} else {
					m_pGetData.GetHostMoreInfo(initActivity, (byte) 1);//重新请求列表消息
				}
			} else if (msg.getData().getShort("req") == CONST.STOCKNUM_NREQ) {
	
				m_pGetData.setM_lpBuf(msg.getData().getByteArray("data"));
				m_pGetData.GetStockNumACK();
			} else {
				
					
				
				if (st!=null&&st.getiTaskID() == 0) {
					// Parsed replies are passed on with what set to 2 whatever value came in, and
					// for ID 0 tasks any req with no branch here gets no callback.
					msg.what = 2;
					
					if (msg.getData().getShort("req") == 4015) { // 分笔
						byte[] buftemp = msg.getData().getByteArray("data");
						st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), buftemp, exceptionType);
						
					} else if (msg.getData().getShort("req") == 4204) {// 单只股行情
						m_pGetData.setM_lpBuf(msg.getData().getByteArray("data"));
						m_pGetData.GetCurrStockDataACK(m_pStkInfo,m_Hq);
						st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), m_Hq, exceptionType, b);
					} else if (msg.getData().getShort("req") == 1316) {// 多只股K线
						m_pGetData.setM_lpBuf(msg.getData().getByteArray("data"));
						sim_hqinfo [] hqinfos = m_pGetData.GetMultiCurrStockDataExACK();//多只股K线
						st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), hqinfos, exceptionType, b);
					} else if (msg.getData().getShort("req") == 1315) {// 多只股行情
						m_pGetData.setM_lpBuf(msg.getData().getByteArray("data"));
						sim_hqinfo [] hqinfos = m_pGetData.GetMultiCurrStockDataExACK();//多只股行情
						st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), hqinfos, exceptionType, b);
					} else if (msg.getData().getShort("req") == 16) {// 基本面 REQ_BASE_INFO_ASK
						m_pGetData.setM_lpBuf(msg.getData().getByteArray("data"));
						remote_baseinfo2 pbase=new remote_baseinfo2();
						m_pGetData.GetBaseInfACK(pbase);
						st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), pbase, exceptionType, b);
					} else if (msg.getData().getShort("req") == 15) {// 股权变迁 REQ_GBBQ_INF_ASK
						m_pGetData.setM_lpBuf(msg.getData().getByteArray("data"));
						gqbq_data cdata = new gqbq_data();
						m_pGetData.GetGbbqInfAck(cdata);
						st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), cdata, exceptionType, b);
					} else if (msg.getData().getShort("req") == Type.hqgghq) {// 公告信息
						byte[] buffer = msg.getData().getByteArray("data");
						st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), buffer, b);
					} else if (msg.getData().getShort("req") == Type.hqcomhq) {// 资讯信息
						byte[] buffer = msg.getData().getByteArray("data");
						st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), buffer, b);
					}
				} else {
					if (st!=null&&st.getmUIListener() != null) {
						st.getmUIListener().refreshUI(msg.what, msg.getData().getShort("req"), msg.getData().getByteArray("data"), exceptionType, b);
					}
				}
			}

		}
	}
		
	
	@SuppressLint("NewApi")
	public void getLocalCode() {

		/*
		 * 读取本地代码表
		 */
		szRead = shRead = -1;

		// Both flags are reset before the readers start, so results from an earlier load cannot
		// complete the merge early. The thread-pool executor lets the SZ and SH readers run at the
		// same time instead of one after the other.
		AsyncReadSZCode asyncReadSZCode = new AsyncReadSZCode(handler);
		asyncReadSZCode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				"");
		AsyncReadSHCode asyncReadSHCode = new AsyncReadSHCode(handler);
		asyncReadSHCode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				"");
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				szRead = 0;
				codeinfo_local[0] = (sim_codeinfo_local) msg.obj;
				break;
			case 1:
				shRead = 0;
				codeinfo_local[1] = (sim_codeinfo_local) msg.obj;
				break;
			default:
				return;
			}
			// The merge runs only once both markets have reported, in either order; other what
			// values return before reaching this check.
			if (szRead == 0 && shRead == 0) {
				/*
				 * 初始化代码表
				 */
				boolean loadCode = m_pGetData
						.loadAndUpdateLocalCodesSZ(codeinfo_local);

				if (initActivity != null) {
					if (loadCode) {
						initActivity.refreshUI(Type.hqRedCode, 0);
					} else {
						initActivity.refreshUI(Type.hqRedCode, -1);
					}

				}

			}

		}

	};
	


	/*
	 * 判断程序是否在前台运行,即读取当前活动程序的包名得到
	 */
	private boolean isRunningForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		
		if (activityManager == null){
			return false;
		}
		String packageName = this.getPackageName();

		List<RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
		
				
		boolean isActive=false;

		if (appTask != null) {
			if (appTask.size() > 0) {
			ComponentName componentName=appTask.get(0).topActivity;
			if(componentName.toString().contains(packageName)){
				isActive=true;
			}
		}
		}
		
		return isActive;
		

	
	}

	/**
	 * 代码表是否需要更新
	 * 
	 * @return true--需要更新
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean needUpdate(int servertime) {

		boolean needUpdate = true;
		try {
			// Freshness is judged by the last-modified time of the first code-table data file, and
			// when that file does not exist an update is needed.
			String fileName = AppContext.data_file + "_" + 1 + ".dat";
			File f = getFileStreamPath(fileName);
			if (f.exists()) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				// Both values are yyyyMMdd integers, which compare in date order because the
				// digits run from year down to day. A local date equal to or after servertime
				// means no update.
				int localtime = Integer.valueOf(format.format(new Date(f
						.lastModified())));
				needUpdate = localtime >= servertime ? false : true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			needUpdate = false;
		}
		return needUpdate;

	}
	private void getNetTime(){
		try {
			if(NetStateUtil.isNetworkAvailable()){
				URL url=new URL("http://" + AppContext.host("www.baidu.com"));//取得资源对象
				URLConnection uc=url.openConnection();
				uc.connect();
				// The time comes from the Date header of the host's HTTP response. Without a
				// network, or on any exception, the device clock is used.
				long ld=uc.getDate();//百度主机的时间
				date=new Date(ld);
			}else{
				
				date=new Date();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			date=new Date();
		}
		AppContext.date = date;
	}
}
