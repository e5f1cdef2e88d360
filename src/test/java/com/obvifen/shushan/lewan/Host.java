package com.obvifen.shushan.lewan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.fenletro.sdk.ui.MainTabActivity;
import com.fenletro.sdk.ui.activity.LoginActivity;

import org.cocos2dx.lib.PlatformHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Does what Android, the player and the game's native side do for the start and the tests:
 * starts the server stand-in, the push service and the game, and opens the SDK's screens.
 */
public class Host {
	private static SdkServer server;

	/**
	 * Creates the server once and keeps it in a static field, so accounts a test adds can still be
	 * there in a later test. Every call re-points the proxy at it, which undoes serverDown().
	 */
	public static synchronized SdkServer server() {
		if (server == null) {
			try {
				server = new SdkServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		server.useAsProxy();
		return server;
	}

	/** Points the JVM's HTTP proxy setting at a closed port, as when the server can't be reached; server() undoes it. */
	public static void serverDown() throws IOException {
		// The port is free when it is read and closed when the try block ends. Requests sent
		// through it as a proxy are then refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Starts the game as Android does, then inits the SDK as the game's native side does. */
	public static ActivityController<ShushanMainActivity> startGame() throws Exception {
		// Sets the proxy before the push service and the game are created.
		server();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent intent = new Intent(app, PushService.class).putExtra("Name", app.getPackageName());
		PushService service = Robolectric.buildService(PushService.class, intent).create().get();
		// Robolectric's create() stops at onCreate, so onStartCommand is called here as Android
		// would call it after startService.
		service.onStartCommand(intent, 0, 1);
		// Registered before setup() so that a bind during the game's start gets this service's own
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				service.onBind(intent));
		ActivityController<ShushanMainActivity> game = Robolectric.buildActivity(ShushanMainActivity.class).setup();
		// Runs tasks posted to the main looper, such as the service-connected callback, before the
		// SDK is initialised.
		idle();
		PlatformHelper.getSdk().init(map("app_id", SdkServer.GAME_ID, "app_key", "key-1001", "app_channel_id", "10"));
		return game;
	}

	/** The game's login request and the login tab of the tab screen it opens. */
	public static LoginActivity loginTab(Activity game, HashMap<String, Object> data) {
		return tab(login(game, data), "登录", LoginActivity.class);
	}

	/** The game's login request: the tab screen it opens. */
	public static MainTabActivity login(Activity game, HashMap<String, Object> data) {
		PlatformHelper.getSdk().login(data);
		// Takes the intent off the queue, so a second call gives the next started activity or
		// null.
		Intent next = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
	}

	/** The activity of the tab with this title, started as the tab host starts it. */
	public static <T extends Activity> T tab(MainTabActivity tabs, String title, Class<T> type) {
		TabHost tabHost = tabs.getTabHost();
		// Each tab's spec is looked up by its tag, which is the title shown on the tab.
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(title)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Arguments are key, value, key, value and so on, and keys must be Strings. An odd count
	 * throws on the missing value. No arguments give an empty map.
	 */
	public static HashMap<String, Object> map(Object... keyValues) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 500 rounds of a 20 ms sleep, about 10 s plus the idling time.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
