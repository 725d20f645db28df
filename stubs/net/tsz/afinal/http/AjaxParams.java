// Stand-in for afinal's net.tsz.afinal.http.AjaxParams (library not served by Maven Central):
// request parameters; toString() is the URL-encoded query string FinalHttp sends.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public AjaxParams(Map<String, String> source) {
		for (Map.Entry<String, String> e : source.entrySet()) {
			put(e.getKey(), e.getValue());
		}
	}

	/** A null key or value is not sent. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/** k1=v1&k2=v2 in the order put, keys and values URL-encoded (UTF-8). */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
