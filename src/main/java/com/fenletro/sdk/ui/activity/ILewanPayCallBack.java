/*
 * Callback with onPaySuccess, onPayFail and onSubmint, each given the parameters in a key-sorted
 * TreeMap.
 */
package com.fenletro.sdk.ui.activity;

import java.util.TreeMap;

/**
 * 支付回调
 */
public interface ILewanPayCallBack {

	void onPaySuccess(TreeMap<String, String> paramsMap);
	
	void onPayFail(TreeMap<String, String> paramsMap);
	
	void onSubmint(TreeMap<String, String> paramsMap);
}
