/*
 * Runs a file-info lookup as a background task and reports through a Handler. It sends
 * STATE_INVOKE_BEGINNING before the work, then STATE_INVOKE_OK with the ApkInfoData in obj. When
 * the lookup throws or returns null it sends STATE_INVOKE_ERROR instead. Its codes 4 to 6 differ
 * from the 1 to 3 of AsyncUploadFiles, so one Handler can tell the two tasks apart.
 */
package com.pelvania.hq.service;

import android.os.Handler;
import android.os.Message;

import com.pelvania.hq.down.ApkInfoData;
import com.pelvania.hq.down.FileDownloader;
import com.jalrovel.hq.async.BaseAsyncTask;

public class AsyncGetPDFInfo extends BaseAsyncTask{
	protected Handler handler = null;
	/**
	 * Written by doInBackground and read by onPostExecute, which runs after it.
	 */
	private ApkInfoData infoData;
	public static final int STATE_INVOKE_BEGINNING = 4;
	public static final int STATE_INVOKE_OK = 5;
	public static final int STATE_INVOKE_ERROR = 6;
	public AsyncGetPDFInfo(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected Boolean doInBackground(Object... param) {
		// 获取文件信息
		try {
			// param[0] must be the file URL string; a missing or non-String argument is caught and
			// reported as an error result.
			String fileUrl = (String) param[0];
			infoData = FileDownloader.getAPKInfo(fileUrl);
			if (infoData != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
		
    @Override  
    protected void onPreExecute() {  
        super.onPreExecute();  
        Message m = new Message();  
        m.what = STATE_INVOKE_BEGINNING;
        handler.sendMessage(m);
    }  
		
    /**
     * 后台完成之后调用到主进程的回调方法
     */
    @Override  
    protected void onPostExecute(Object isResult) {  
        super.onPostExecute(isResult);  
        Message mMessage = new Message();
        boolean result = (Boolean) isResult;
        if(result){
        	mMessage.what = STATE_INVOKE_OK;
        	mMessage.obj = infoData;
        }else{
        	mMessage.what = STATE_INVOKE_ERROR;
        }
        handler.sendMessage(mMessage);
    }  
}
