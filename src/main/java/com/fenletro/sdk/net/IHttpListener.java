/*
 * Both methods are called from the request's worker thread, not the main thread.
 */
package com.fenletro.sdk.net;

/**
 * 网络请求回调：onProgress(true)在请求开始时，onProgress(false)在所有onResult之后
 */
public interface IHttpListener {

	void onResult(int action, Response results);

	void onProgress(boolean inProgress);
}
