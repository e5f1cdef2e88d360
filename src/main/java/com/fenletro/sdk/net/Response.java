/*
 * Pairs a success flag with the reply text; data is only meaningful when the code is Succeed,
 * since HttpManager leaves it null otherwise.
 */
package com.fenletro.sdk.net;

/**
 * 网络请求结果：响应码和返回内容
 */
public class Response {
	public enum ResponseCode {
		Succeed, Failed
	}

	private ResponseCode responseCode;
	private String data;

	public Response(ResponseCode responseCode, String data) {
		this.responseCode = responseCode;
		this.data = data;
	}

	public ResponseCode getResponseCode() {
		return responseCode;
	}

	public String getData() {
		return data;
	}
}
