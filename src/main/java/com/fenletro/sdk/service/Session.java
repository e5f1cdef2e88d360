/*
 * One lazily created shared instance holds untyped values by key; every method is synchronized,
 * and get returns null for a key never put.
 */
package com.fenletro.sdk.service;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK各界面共享的数据
 */
public class Session {
	private static Session session;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public static synchronized Session getSession() {
		if (session == null) {
			session = new Session();
		}
		return session;
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}
}
