/*
 * Unit tests for the plain rules: the string checks, the n-day date rule, the MD5 format, and the
 * order of listener calls in HttpManager.send when a request fails. The last test runs a real
 * worker thread and waits on a latch.
 */
package com.fenletro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenletro.sdk.net.HttpManager;
import com.fenletro.sdk.net.IHttpListener;
import com.fenletro.sdk.net.Response;
import com.fenletro.sdk.util.DateUtil;
import com.fenletro.sdk.util.MD5;
import com.fenletro.sdk.util.StringUtil;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RulesTest {

	@Test
	public void stringRules() {
		assertTrue(StringUtil.isNullOrEmpty(null));
		assertTrue(StringUtil.isNullOrEmpty(" "));
		assertTrue(StringUtil.isNullOrEmpty("null"));
		assertFalse(StringUtil.isNullOrEmpty("a"));
		assertTrue(StringUtil.isPhoneNum("13800138000"));
		// A wrong first digit, only ten digits and a trailing letter each fail the pattern of 1
		// followed by ten digits.
		assertFalse(StringUtil.isPhoneNum("23800138000"));
		assertFalse(StringUtil.isPhoneNum("1380013800"));
		assertFalse(StringUtil.isPhoneNum("1380013800a"));
		assertTrue(StringUtil.isHave6Length("abcdef"));
		assertFalse(StringUtil.isHave6Length("abcde"));
	}

	@Test
	public void reminderWaitsNDaysFromTheStoredDate() {
		// A date stored this minute is far under 7 days old, so false; one 8 days back passes.
		assertFalse(DateUtil.isAfterNDays(DateUtil.datetostring(new Date()), 7));
		assertTrue(DateUtil.isAfterNDays(DateUtil.datetostring(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))), 7));
		assertTrue(DateUtil.isAfterNDays(null, 7));
		// A day/month/year string does not fit the UTC pattern, so the parser returns null.
		assertNull(DateUtil.parseUTCToDate("31/01/2027"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.md5("123456"));
	}

	@Test
	public void bothListenersGetAFailureWhenNothingAnswers() throws Exception {
		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so the connection is refused quickly.
		ServerSocket socket = new ServerSocket(0);
		final String url = "http://localhost:" + socket.getLocalPort() + "/";
		socket.close();
		final List<String> events = new ArrayList<String>();
		// The count is 2 because the same listener is passed twice and each copy gets
		// onProgress(false).
		final CountDownLatch done = new CountDownLatch(2);
		IHttpListener listener = new IHttpListener() {
			@Override
			public void onResult(int action, Response results) {
				events.add(action + " " + results.getResponseCode());
			}

			@Override
			public void onProgress(boolean inProgress) {
				events.add("progress " + inProgress);
				if (!inProgress) {
					done.countDown();
				}
			}
		};
		new HttpManager() {
			protected Object handleData(int action, Map<String, Object> sendData, Response response) {
				return null;
			}

			protected String getUrl(int action, Map<String, Object> sendData) {
				return url;
			}

			protected String getBody(int action, Map<String, Object> sendData) {
				return null;
			}
		}.send(1, new HashMap<String, Object>(), listener, listener);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Both starts, both results, then both ends, because send finishes each loop over the
		// listeners before the next.
		assertEquals("[progress true, progress true, 1 Failed, 1 Failed, progress false, progress false]", events.toString());
	}
}
