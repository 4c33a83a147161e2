/*
 * Stand-in for AjaxCallBack of afinal: what FinalHttp reports a request's progress to, on the
 * main thread. Every method does nothing until overridden.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
