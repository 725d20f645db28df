/*
 * Base for loaders that fetch a response over HTTP with FinalHttp and turn it into a T on a
 * background thread. Every start method issues a GET or POST with a 30-second timeout and no
 * retries, all through one callback per instance, then fires onLoadStart. On success the callback
 * fires onLoadEnd and hands the text to JSONPaserTask. That task's doInBackground calls the
 * subclass's paserJson, and its onPostExecute delivers the result through onPaserEnd. On failure
 * the listener gets a message from the net_error string array instead.
 */
package com.pelvania.hq.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.pelvania.hq.R;

import java.net.ConnectException;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 请求数据管理基类
 *
 * @param <T>
 */
public abstract class AbstractManager<T> {
	/**
	 * Shared by every subclass and instance; only startLoadPost(Map) reads it, so it must be set
	 * before that call.
	 */
	public static String sUrl = "";
	protected final static String TAG = AbstractManager.class.getSimpleName();
	/**
	 * Read when each callback runs rather than captured at start, so setting or replacing it after
	 * a request still delivers that request's later events; every use checks for null.
	 */
	protected OnWebLoadListener<T> onWebLoadListener;
	private Context context;
	public void setOnWebLoadListener(OnWebLoadListener<T> onWebLoadListener) {
		this.onWebLoadListener = onWebLoadListener;
	}

	public AbstractManager(Context context) {
		super();
		this.context = context;
	}

	private AjaxCallBack<Object> ajaxCallBack = new AjaxCallBack<Object>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			if (t != null && onWebLoadListener != null) {
				// Index into net_error: 2 for ConnectException, 1 for any other Exception, and 0
				// for a Throwable that is not an Exception, such as an Error.
				int code = 0;
				if (t instanceof ConnectException) {
					code = 2;
				} else if (t instanceof Exception) {
					code = 1;
				}
				onWebLoadListener.onLoadError(context.getResources()
						.getStringArray(R.array.net_error)[code]);
			}

		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			if (onWebLoadListener != null) {
				onWebLoadListener.onLoadEnd();
			}
			// A null response still gets onLoadEnd but is never parsed, so onPaserEnd is not
			// called for it.
			if (t != null) {
				startJSONPaser(t.toString());
			}
		}
	};

	public void startLoad(String url) {
		FinalHttp http = new FinalHttp();
		http.configTimeout(30000);
		http.configRequestExecutionRetryCount(0);//请求超时后不重试！
		http.get(url, ajaxCallBack);

		if (onWebLoadListener != null) {
			onWebLoadListener.onLoadStart();
		}

	}

	public void startBaseLoad(Map<String, String> map, String url) {
		FinalHttp http = new FinalHttp();
		http.configTimeout(30000);
		http.configRequestExecutionRetryCount(0);//请求超时后不重试！
		AjaxParams params = new AjaxParams(map);
		http.get(url, params, ajaxCallBack);
		if (onWebLoadListener != null) {
			onWebLoadListener.onLoadStart();
		}
	}

	public void startBaseLoad(Map<String, String> map, String url, String charset) {
		FinalHttp http = new FinalHttp();
		http.configTimeout(30000);
		http.configRequestExecutionRetryCount(0);//请求超时后不重试！
		http.configCharset(charset);
		AjaxParams params = new AjaxParams(map);
		http.get(url, params, ajaxCallBack);
		if (onWebLoadListener != null) {
			onWebLoadListener.onLoadStart();
		}
	}

	/**
	 * 默认发送post请求
	 *
	 * @param map
	 */
	public void startLoadPost(Map<String, String> map) {
		FinalHttp http = new FinalHttp();
		http.configTimeout(30000);
		http.configRequestExecutionRetryCount(0);//请求超时后不重试！
		AjaxParams ajaxParams = new AjaxParams(map);
		http.post(sUrl, ajaxParams, ajaxCallBack);
		if (onWebLoadListener != null) {
			onWebLoadListener.onLoadStart();
		}

	}

	/**
	 * 默认发送post请求
	 *
	 * @param map
	 * @param url
	 */
	public void startLoadPost(Map<String, String> map, String url) {
		FinalHttp http = new FinalHttp();
		http.configTimeout(30000);
		http.configRequestExecutionRetryCount(0);//请求超时后不重试！
		AjaxParams ajaxParams = new AjaxParams(map);
		http.post(url, ajaxParams, ajaxCallBack);
		if (onWebLoadListener != null) {
			onWebLoadListener.onLoadStart();
		}
	}

	/**
	 * 默认发送post请求 请求不带参数
	 *
	 * @param url
	 */
	public void startLoadPost(String url) {
		System.out.println(url);
		FinalHttp http = new FinalHttp();
		http.configTimeout(30000);
		http.configRequestExecutionRetryCount(0);//请求超时后不重试！
		http.post(url, ajaxCallBack);
		if (onWebLoadListener != null) {
			onWebLoadListener.onLoadStart();
		}
	}

	/**
	 * 开始解析json数据
	 */
	protected void startJSONPaser(String json) {
		// A new task is created for each response, since an AsyncTask instance can be executed
		// only once.
		new JSONPaserTask().execute(json);
	}

	/**
	 * 请求数据监听接口
	 *
	 * @param <T>
	 */
	public interface OnWebLoadListener<T> {
		/**
		 * 开始加载
		 */
		public void onLoadStart();

		/**
		 * 加载成功
		 */
		public void onLoadEnd();

		/**
		 * 加载错误
		 *
		 * @param code
		 */
		public void onLoadError(String code);

		/**
		 * json解析结束
		 *
		 * @param result
		 */
		public void onPaserEnd(T result);
	}

	private class JSONPaserTask extends AsyncTask<String, Void, T> {

		@Override
		protected T doInBackground(String... params) {
			return paserJson(params[0]);
		}

		@Override
		protected void onPostExecute(T result) {
			if (onWebLoadListener != null) {
				onWebLoadListener.onPaserEnd(result);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 自定义json解析事件
	 *
	 * @param json
	 * @return
	 */
	protected abstract T paserJson(String json);
}
