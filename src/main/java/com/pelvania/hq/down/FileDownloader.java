package com.pelvania.hq.down;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to external storage under the last segment of its URL. Progress goes to the
 * handler as message 1 with the bytes so far in "currentlength"; the file appears under its name
 * only once complete. Runs on the calling (worker) thread.
 */
public class FileDownloader {

	private String fileUrl;
	private Handler handler;

	/**
	 * The context is not kept.
	 */
	public FileDownloader(String fileUrl, Handler handler, Context context) {
		this.fileUrl = fileUrl;
		this.handler = handler;
	}

	/**
	 * Size of the file at the URL, or null when it cannot be reached.
	 */
	public static ApkInfoData getAPKInfo(String fileUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			conn.setConnectTimeout(15000);
			// getContentLength is -1 when the size is unknown. That case gives null, so a returned
			// size is never negative.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() < 0) {
				return null;
			}
			return new ApkInfoData(conn.getContentLength());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public void Download(CompleteListener listener) throws IOException {
		// The name is everything after the last '/', including any query string.
		String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
		File saveFile = new File(Environment.getExternalStorageDirectory(), fileName);
		// The download goes to a ".tmp" file first, so a partial file never sits under the final
		// name.
		File tempFile = new File(saveFile.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		int downLength = 0;
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(tempFile);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downLength += len;
				// Progress is sent only while below the total. The full count is sent only after
				// the rename, so the handler sees completion only for a saved file. When the
				// length is unknown (-1), no progress is sent until the end.
				if (downLength < conn.getContentLength()) {
					sendProgress(downLength);
				}
			}
		} finally {
			// After a failed read the ".tmp" file stays behind, and the next run overwrites it.
			out.close();
			in.close();
			conn.disconnect();
		}
		// renameTo reports failure as false rather than throwing. Here that becomes an
		// IOException, and the listener is not called.
		if (!tempFile.renameTo(saveFile)) {
			throw new IOException("cannot save " + saveFile);
		}
		sendProgress(downLength);
		// The listener is called on the downloading thread, not on the handler's thread.
		listener.isComplete(downLength);
	}

	private void sendProgress(int downLength) {
		Message msg = new Message();
		msg.what = 1;
		Bundle data = new Bundle();
		data.putInt("currentlength", downLength);
		msg.setData(data);
		handler.sendMessage(msg);
	}

}
