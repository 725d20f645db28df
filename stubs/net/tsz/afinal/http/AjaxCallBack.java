// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (library not served by Maven Central):
// the callback FinalHttp calls on the main thread; only the members the app uses.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status for an answer of 300 or more, 0 for a network error. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
