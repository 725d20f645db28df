// Stand-in for afinal's net.tsz.afinal.FinalHttp (library not served by Maven Central): a small
// HTTP client. Each request runs on a background thread over HttpURLConnection; the callback's
// onStart/onSuccess/onFailure run on the main Looper. onSuccess gets the body as a String.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	private int timeout = 10000;
	private int retryCount = 5;
	private String charset = "UTF-8";

	/** Connect and read timeout in ms. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** How often a request that failed with an I/O error is sent again. */
	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	/** Charset the answer body is decoded with. */
	public void configCharset(String charset) {
		this.charset = charset;
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		send("GET", url, null, callBack);
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("GET", url + "?" + params, null, callBack);
	}

	/** Posts with an empty body (parameters, if any, are in the URL). */
	public <T> void post(String url, AjaxCallBack<T> callBack) {
		send("POST", url, "", callBack);
	}

	/** Posts the params as a form body. */
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("POST", url, params.toString(), callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void send(final String method, String url, final String body,
			final AjaxCallBack<T> callBack) {
		// As with a URI: an illegal character throws here, in the caller; other characters
		// outside ASCII are sent percent-encoded as UTF-8.
		final String target = URI.create(url).toASCIIString();
		final Handler main = new Handler(Looper.getMainLooper());
		final int timeout = this.timeout, retries = this.retryCount;
		final String charset = this.charset;
		main.post(callBack::onStart);
		EXECUTOR.execute(() -> {
			IOException error = null;
			for (int attempt = 0; attempt <= retries; attempt++) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method);
					if (body != null) {
						byte[] bytes = body.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(bytes.length);
						try (OutputStream out = conn.getOutputStream()) {
							out.write(bytes);
						}
					}
					final int status = conn.getResponseCode();
					if (status >= 300) {
						final String reason = conn.getResponseMessage();
						main.post(() -> callBack.onFailure(
								new IOException("HTTP " + status + " " + reason), status, reason));
						return;
					}
					final String text;
					try (InputStream in = conn.getInputStream()) {
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[8192];
						for (int n; (n = in.read(b)) > 0;) {
							buf.write(b, 0, n);
						}
						text = new String(buf.toByteArray(), charset);
					}
					main.post(() -> callBack.onSuccess((T) text));
					return;
				} catch (IOException e) {
					error = e;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
			final IOException failure = error;
			main.post(() -> callBack.onFailure(failure, 0, failure.getMessage()));
		});
	}
}
