/*
 * Base for the Robolectric tests. Every subclass shares one GameServer, and before each test the
 * server's base URL is written into the default preferences and MainView.URL, and
 * FirstLaunchPrefs' cached flag is cleared. A daemon thread keeps resetting WebServiceTask's login
 * timestamp for the whole JVM. waitFor drives the main looper until a condition holds, http calls
 * the server directly, and setStatic writes private static fields by reflection for both of those.
 */
package com.syrelia.android.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.syrelia.android.client.prefs.FirstLaunchPrefs;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.stubs.server.GameServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app against the game server stand-in, on one loopback port for the whole run, through
 * the dev_base_url setting that LandingActivity reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so every test class in the JVM talks to the same server and port, and accounts added
	 * in one test stay there for later ones.
	 */
	protected static final GameServer server = GameServer.shared();

	@Before
	public void pointAppAtServer() throws Exception {
		// commit() writes synchronously, so the URL is stored before any activity under test is
		// built and reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(DeveloperServerPickingActivity.DEV_BASE_URL, server.baseUrl()).commit();
		MainView.URL = server.baseUrl();
		// Each test is a fresh install: its preferences are new, so the cached flag goes too.
		setStatic(FirstLaunchPrefs.class, "isFirst", null);
	}

	/**
	 * Keeps WebServiceTask's 20 s wait between login requests lifted for the whole run: an e-mail
	 * login's token request meets it each time, and tests log in far more often than a user.
	 */
	static {
		Thread lifter = new Thread(() -> {
			try {
				while (true) {
					// Zeroing the timestamp makes the last login look long past, so the next token
					// request never waits; a 1 ms sleep keeps the gap between resets small.
					setStatic(WebServiceTask.class, "lastLoginMillis", 0L);
					Thread.sleep(1);
				}
			} catch (Exception stopped) {
			}
		});
		// Daemon, so this endless loop never keeps the JVM alive after the tests end.
		lifter.setDaemon(true);
		lifter.start();
	}

	/**
	 * Runs the main looper until done, at most 15 s.
	 */
	protected static void waitFor(BooleanSupplier done) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// Each pass runs all tasks due on the main looper, then sleeps 10 ms so background
			// threads, such as the AsyncTask pool and the server, can progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The condition is checked again after the loop, so one met just at the deadline still
		// passes; otherwise the test fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Asks the server as a web page or another user's app does: GET, or POST with the params given. */
	protected static String http(String path, String params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		// With null params the request stays a GET; with params, setDoOutput turns it into a POST
		// whose body is the single form field params, URL-encoded.
		if (params != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(("params=" + URLEncoder.encode(params, "UTF-8")).getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\A" delimiter makes the whole response body a single token; an empty body would
			// make next() throw.
			return in.useDelimiter("\\A").next();
		}
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null receiver works because the field is static; setAccessible above lets this reach
		// private fields.
		field.set(null, value);
	}
}
