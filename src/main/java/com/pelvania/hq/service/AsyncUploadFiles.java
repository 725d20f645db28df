/*
 * Uploads one local file through FtpUtil as a background task and reports to a Handler. It sends
 * STATE_INVOKE_OK with the server-side file name in obj, or STATE_INVOKE_ERROR when the upload
 * throws or yields null. Unlike AsyncGetPDFInfo it sends no begin message.
 */
package com.pelvania.hq.service;

import android.os.Handler;
import android.os.Message;

import com.pelvania.hq.utils.FtpUtil;
import com.jalrovel.hq.async.BaseAsyncTask;

public class AsyncUploadFiles extends BaseAsyncTask{
	protected Handler handler = null;
	private String filename;
	public static final int STATE_INVOKE_BEGINNING = 1;
	public static final int STATE_INVOKE_OK = 2;
	public static final int STATE_INVOKE_ERROR = 3;
	public AsyncUploadFiles(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected Boolean doInBackground(Object... param) {
		// 获取上传的数据
		try {
			// FtpUtil.upload wraps IO failures in a RuntimeException, which the catch turns into a
			// false result.
			String imgPath = (String) param[0];
			FtpUtil ftpUtil = new FtpUtil();
			// 上传
			filename= ftpUtil.upload(imgPath);
			if (filename != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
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
        	mMessage.obj=filename;
        }else{
        	mMessage.what = STATE_INVOKE_ERROR;
        }
        handler.sendMessage(mMessage);
    }  
}
