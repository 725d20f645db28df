/*
 * Runs a background worker that takes tasks from a shared static priority queue, performs stock
 * searches, cache size measurement or cache deletion, and hands each result back through a Handler
 * to the listener stored on the task. The static addTaskToExecute overloads let any caller enqueue
 * work. The worker thread, started in onCreate, loops while isRun, and toProcessTask wraps every
 * task in a Message whose what is the task id. Task ids without a case still produce a message,
 * which the handler ignores.
 */
package com.jalrovel.hq.service;

import static com.jalrovel.hq.service.CommonTaskType.CACHE_DELETE;
import static com.jalrovel.hq.service.CommonTaskType.CACHE_SIZE;
import static com.jalrovel.hq.service.CommonTaskType.GET_OLD_MSG_ID;
import static com.jalrovel.hq.service.CommonTaskType.STOCK_SEARCH;
import static com.jalrovel.hq.service.CommonTaskType.STOCK_SEARCH_TABLE;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.jalrovel.hq.entity.CommonTask;
import com.jalrovel.hq.entity.StockCode;
import com.jalrovel.hq.stock.bean.KeyGuyContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

public class CommonService extends Service {

	private static final String TAG = "CommonService";
	/**
	 * Shared by all callers and the worker thread; the CommonTask instance passed in is the
	 * comparator that decides which queued task is taken first, and 11 is only the initial
	 * capacity.
	 */
	private static PriorityBlockingQueue<CommonTask> taskQueue = new PriorityBlockingQueue<CommonTask>(
			11, new CommonTask());
	/**
	 * The worker loop checks this only between tasks, so after onDestroy clears it the worker
	 * stops once its next take returns.
	 */
	private static boolean isRun = false;
	private CommonServiceHandler handler;
	private Thread processDataThread;
	private SQLiteDatabase db;
	/**
	 * Static so taskStockSeacrch can reach it; a STOCK_SEARCH_TABLE task replaces it with a fresh
	 * getInstance result.
	 */
	private static StockSearchHandler searchHandler;
	private static final String FILE_NAME = "NewsSettingData.cfg";
	public static boolean isJump = false;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 初始化变量
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onCreate() {
		super.onCreate();
		isRun = true;
		processDataThread = new Thread(new ProcessDataThread());
		processDataThread.start();
		// Created in onCreate, so it is bound to the main thread's looper and the listeners'
		// refreshUI runs there rather than on the worker.
		handler = new CommonServiceHandler();
		searchHandler = StockSearchHandler.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Every start request queues a GET_OLD_MSG_ID task with empty params and a no-op listener.
		addTaskToExecute(GET_OLD_MSG_ID);

		// If the process is killed, the system does not recreate the service until it is started
		// again.
		return START_NOT_STICKY;
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		isJump = false;
		Log.e(TAG, "=== CommonService onDestroy ===");
	}

	/**
	 * 向任务池加入任务
	 * 
	 * @param uiListener
	 *            myListener
	 * @param paramas
	 *            params
	 * @param taskId
	 *            taskId
	 */
	public static void addTaskToExecute(UIListener uiListener,
			Map<? extends Object, ? extends Object> paramas, int taskId) {
		// A new search drops every task still waiting, not only older searches, before queuing
		// itself.
		if (taskId==STOCK_SEARCH) {
			taskQueue.clear();
		}
		CommonTask task = new CommonTask(taskId);
		task.setmUIListener(uiListener);
		task.setTaskParamas(paramas);
		taskQueue.put(task);
	}

	/**
	 * 向任务池加入任务
	 * 
	 * @param params
	 *            params
	 * @param taskId
	 *            commontaskid
	 */
	public static void addTaskToExecute(
			Map<? extends Object, ? extends Object> params, int taskId) {

		CommonTask task = new CommonTask(taskId);
		task.setTaskParamas(params);
		// A no-op listener is attached so the handler always has a listener to call refreshUI on.
		task.setmUIListener(new UIListener() {
			@Override
			public void refreshUI(Object... uiParams) {
			}
		});
		taskQueue.put(task);
	}

	/**
	 * 加入人任务
	 * 
	 * @param taskId
	 *            taskid
	 */
	public static void addTaskToExecute(int taskId) {
		CommonTask task = new CommonTask(taskId);
		Map<String, String> newParams = new HashMap<String, String>();
		task.setTaskParamas(newParams);
		task.setmUIListener(new UIListener() {
			@Override
			public void refreshUI(Object... uiParams) {
			}
		});
		taskQueue.put(task);
	}

	/**
	 * 处理线程
	 * 
	 */
	private class ProcessDataThread implements Runnable {
		/**
		 * 死循环，从任务池取任务
		 */
		@Override
		public void run() {
			Thread.currentThread().setName("ProcessDataThread");
			while (isRun) {
				try {
					CommonTask currentTask;
					// Blocks until a task is available; any exception while processing is logged
					// and the loop goes on.
					currentTask = taskQueue.take();
					toProcessTask(currentTask);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * 处理任务
	 * 
	 * @param task
	 *            task
	 */
	private void toProcessTask(CommonTask task) {
		// The message is sent even when the task id has no case or processing threw, so a failed
		// search reaches the handler without the stocks bundle.
		Message msg = new Message();
		msg.what = task.getTaskId();
		msg.obj = task;
		try {
			switch (task.getTaskId()) {
			case STOCK_SEARCH:
				ArrayList<StockCode> stocks = taskStockSeacrch(task);
				Bundle bundle1 = new Bundle();
				bundle1.putParcelableArrayList("stocks", stocks);
				msg.setData(bundle1);
				break;
			case STOCK_SEARCH_TABLE:
				searchHandler = StockSearchHandler.getInstance(this);
				break;
			case CACHE_SIZE:
				String cacheSize = taskGetCacheSize();
				Bundle bundle = new Bundle();
				bundle.putSerializable("CacheSize", cacheSize);
				msg.setData(bundle);
				break;
			case CACHE_DELETE:
				taskDeleteCacheFile(this.getCacheDir());
				break;
			}
		} catch (Exception e) {
			Log.i("commservice", e.toString());
		}
		handler.sendMessage(msg);
	}

	/**
	 * 获得股票信息
	 * 
	 * @param task
	 *            task
	 * @return StockCode
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<StockCode> taskStockSeacrch(CommonTask task) {
		Map<String, String> params = (Map<String, String>) task.getTaskParamas();
		// The query comes from the "code" entry of the task params; a missing key passes null to
		// the search.
		KeyGuyContent[] ret = searchHandler.searchStockByMemery(params.get("code"));
		ArrayList<StockCode> list = new ArrayList<StockCode>();
		for (KeyGuyContent r : ret) {
			// Results end at the first entry without a description, so later entries in the array
			// are ignored.
			if (r.descre==null) {
				break;
			}
			StockCode st = new StockCode();
			// The code bytes are decoded with the platform default charset.
			String code = new String(r.Content);
			st.setCode(code);
			st.setName(r.descre);
			st.setSetcode(r.setcode);
			list.add(st);
		}
		return list;
	}

	/**
	 * 获得缓存文件的大小
	 * 
	 * @return
	 */
	private String taskGetCacheSize() {
		long size = 0;
		File cachedir = this.getCacheDir();// 获得缓存目录
		File filedir = this.getFilesDir();// files目录
		File[] file = { cachedir, filedir };
		for (File item : file) {
			size += getFileSize(item);
		}
		// Integer division truncates, e.g. 3,500,000 bytes becomes 3417 KB.
		size = size / 1024;// 获得 KB

		String showCache = new StringBuilder(String.valueOf(size))
				.append("KB").toString();
		// Megabytes are shown only from 2048 KB up: 3417 KB gives 3417/1024 = 3, shown as "3M",
		// while 1500 KB gives 1 and stays "1500KB".
		if (size / 1024 > 1) {
			showCache = new StringBuilder(String.valueOf(size / 1024))
					.append("M").toString();
		}
		return showCache;
	}

	/**
	 * 获得文件的大小 从当前目录及子目录文件
	 * 
	 * @param dir
	 *            目录
	 */
	private long getFileSize(File dir) {
		long size = 0;
		if (dir == null) {
			return size;
		}
		if (!dir.exists()) {
			return size;
		}
		if (!dir.isDirectory()) {
			return size;
		}

		// Entries that are neither a file nor a directory add nothing; subdirectories are summed
		// recursively.
		File[] files = dir.listFiles();
		for (File item : files) {
			if (item.isFile()) {
				size += item.length(); // 如果是文件，且存在该方法进入
			} else if (item.isDirectory()) {
				size += getFileSize(item);// 如果是目录，且存在该方法进入
			}
		}
		return size;
	}

	/**
	 * 清除文件夹下的所有文件
	 * 
	 * @param dir
	 *            文件夹
	 */
	private void taskDeleteCacheFile(File dir) {
		if (dir == null) {
			return;
		}
		if (!dir.exists()) {
			return;
		}
		if (!dir.isDirectory()) {
			return;
		}

		File[] files = dir.listFiles();
		for (File item : files) {
			if (item.isFile()) {
				item.delete();// 如果是文件，且存在该方法进入
			} else if (item.isDirectory()) {
				taskDeleteCacheFile(item);// 如果是目录，且存在该方法进入，然后删除目录下面的文件
			}
		}
		// Children are removed first because File.delete only removes an empty directory; this
		// also deletes the directory passed in, the cache directory itself included, and delete
		// results are not checked.
		dir.delete();// 删除目录
	}

	/**
	 * UI类
	 *
	 */
	private static class CommonServiceHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Each case passes the task's own listener a different argument shape: the search
				// list alone, or the task id followed by a string, with "0" reported after a
				// delete.
				switch (msg.what) {
				case STOCK_SEARCH:
					ArrayList<StockCode> stocks = msg.getData()
							.getParcelableArrayList("stocks");
					((CommonTask) msg.obj).getmUIListener().refreshUI(stocks);
					break;
				case CACHE_SIZE:
					String cacheSize = msg.getData().getString("CacheSize");
					((CommonTask) msg.obj).getmUIListener().refreshUI(
							CACHE_SIZE, cacheSize);
					break;
				case CACHE_DELETE:
					((CommonTask) msg.obj).getmUIListener().refreshUI(
							CACHE_DELETE, "0");
					break;
				}
			} catch (NullPointerException e) {
			}

		}
	};
}
