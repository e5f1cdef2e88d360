/*
 * Runs one HTTP request per send call on a new thread. The subclass supplies the URL and an
 * optional body for the action, and the Response goes to handleData and then to up to two
 * listeners, each hearing onProgress(true), onResult and onProgress(false) in that order. A null
 * URL, any status other than 200, or any IOException becomes Failed with null data, and every
 * callback runs on the worker thread.
 */
package com.fenletro.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求：子类给出每个action的地址和请求体，请求在单独的线程里进行
 */
public abstract class HttpManager {

	/**
	 * Called on the worker thread after every request, failed or not, before any listener's
	 * onResult.
	 */
	protected abstract Object handleData(int action, Map<String, Object> sendData, Response response);

	protected abstract String getUrl(int action, Map<String, Object> sendData);

	/**
	 * A non-null body turns the request into a POST of its UTF-8 bytes; null sends a plain GET.
	 */
	protected abstract String getBody(int action, Map<String, Object> sendData);

	public void send(int action, Map<String, Object> sendData, IHttpListener listener) {
		send(action, sendData, listener, null);
	}

	/**
	 * 两个监听都收到结果：listener是游戏的，localListener是界面的
	 */
	public void send(final int action, final Map<String, Object> sendData, final IHttpListener listener,
			final IHttpListener localListener) {
		// Null entries are skipped in each loop, so either listener may be omitted; the same
		// listener passed twice is called twice at every step.
		final IHttpListener[] listeners = { listener, localListener };
		new Thread() {
			@Override
			public void run() {
				for (IHttpListener l : listeners) {
					if (l != null) {
						l.onProgress(true);
					}
				}
				Response response = request(getUrl(action, sendData), getBody(action, sendData));
				handleData(action, sendData, response);
				for (IHttpListener l : listeners) {
					if (l != null) {
						l.onResult(action, response);
					}
				}
				for (IHttpListener l : listeners) {
					if (l != null) {
						l.onProgress(false);
					}
				}
			}
		}.start();
	}

	private Response request(String url, String body) {
		if (url == null) {
			return new Response(Response.ResponseCode.Failed, null);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new Response(Response.ResponseCode.Failed, null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			in.close();
			return new Response(Response.ResponseCode.Succeed, data.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return new Response(Response.ResponseCode.Failed, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
