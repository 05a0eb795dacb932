/*
 * Starts a loopback HttpServer for each test and points MainView.URL at it, so every
 * WebServiceTask the test runs goes there. The handler records each exchange in received. While
 * drops is above zero it closes the connection unanswered. Otherwise it stores the request body in
 * bodies and replies with the status, body and optional Set-Cookie last set through answer and
 * setCookie. Each test sets the reply, calls run to turn the task's callback into an "ok ..." or
 * "error ..." string, and checks that string and the recorded request.
 */
package com.syrelia.android.client.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.syrelia.android.client.AppTestBase;
import com.syrelia.android.client.MainView;
import com.syrelia.android.client.utils.PPUserAgent;
import com.syrelia.android.client.webservices.cmn.BadgesRequest;
import com.syrelia.android.client.webservices.cmn.BadgesResponse;
import com.syrelia.android.client.webservices.cmn.LoginRequest;
import com.syrelia.android.client.webservices.cmn.LoginResponse;
import com.syrelia.android.client.webservices.cmn.SportsLeaguesRequest;
import com.syrelia.android.client.webservices.cmn.SportsLeaguesResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * WebServiceTask, BasicRequest and URLParamManager against a server that answers what each test
 * tells it to, and records what it gets.
 */
public class WebServiceTaskTest extends AppTestBase {

	private HttpServer http;
	/**
	 * status and body are the reply for every following request until answer changes them; body
	 * starts null, so answer must run before the first request.
	 */
	private int status;
	private String body;
	private String setCookie;
	private int drops;
	/**
	 * Dropped requests are added here too, but bodies grows only for answered ones, so after a
	 * drop the two lists' indexes no longer line up.
	 */
	private final List<HttpExchange> received = new ArrayList<HttpExchange>();
	private final List<String> bodies = new ArrayList<String>();

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, read back below through getAddress.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			received.add(exchange);
			if (drops > 0) { // no answer: the connection drops
				drops--;
				exchange.close();
				return;
			}
			// The "\A" delimiter makes the whole body one token; an empty body has no token at
			// all, hence the "" fallback.
			Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			bodies.add(in.hasNext() ? in.next() : "");
			if (setCookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", setCookie);
			}
			byte[] bytes = body.getBytes("UTF-8");
			// In this API -1 means no response body, while 0 would start a chunked one, so an
			// empty reply must use -1.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		http.start();
		// The trailing slash matters: the asserted request URIs, such as /api/get/token, show that
		// request paths are appended after it.
		MainView.URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		// As the app's first screen does before any request.
		CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
		PPUserAgent.get(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		// A delay of 0 frees the port at once instead of waiting for open exchanges.
		http.stop(0);
	}

	@Test
	public void requestsCarryTokenBodyAndHeadersAndKeepTheServersCookie() throws Exception {
		answer(200, "{\"status\":\"success\",\"token\":\"T1\"}");
		setCookie = "sid=abc; Path=/";
		LoginRequest login = new LoginRequest();
		login.setEmail("a@b.c");
		login.setPassword("p w");
		assertEquals("ok T1", run(Operation.LOGIN, LoginResponse[].class, login));
		HttpExchange post = received.get(0);
		assertEquals("POST /api/get/token", post.getRequestMethod() + " " + post.getRequestURI());
		// The body is form-encoded, so the space in "p w" arrives encoded; decoding first lets the
		// JSON be compared as written.
		assertEquals("params={\"email\":\"a@b.c\",\"password\":\"p w\"}", URLDecoder.decode(bodies.get(0), "UTF-8"));
		assertEquals("application/json", post.getRequestHeaders().getFirst("Accept"));
		assertTrue(post.getRequestHeaders().getFirst("PPUser-Agent").startsWith("AndroidApp; AndroidAppVersion "));
		assertTrue(CookieManager.getInstance().getCookie(MainView.URL).contains("sid=abc"));

		// With no Set-Cookie on the second reply, a Cookie header that still holds sid=abc shows
		// the client resent the stored cookie itself.
		setCookie = null;
		answer(200, "{\"status\":\"success\",\"badges\":[]}");
		BadgesRequest badges = new BadgesRequest();
		badges.setToken("a b&c");
		assertEquals("ok null", run(Operation.GET_BADGES, BadgesResponse[].class, badges));
		HttpExchange get = received.get(1);
		// The token "a b&c" is expected as a+b%26c: the space becomes + and the & becomes %26, so
		// it cannot split the query into another parameter.
		assertEquals("GET /api/badges?t=a+b%26c", get.getRequestMethod() + " " + get.getRequestURI());
		assertTrue(get.getRequestHeaders().getFirst("Cookie").contains("sid=abc"));

		// Numbers go in the URL as written in English, whatever the device's language
		Locale device = Locale.getDefault();
		// German writes 1.5 as 1,5, so a format that follows the default locale would send
		// scale=1,500000; the assertion below expects 1.500000.
		Locale.setDefault(Locale.GERMANY);
		try {
			SportsLeaguesRequest leagues = new SportsLeaguesRequest();
			leagues.setDensityRaw(1.5f);
			leagues.setToken("T");
			run(Operation.GET_SPORTS_LEAGUES, SportsLeaguesResponse[].class, leagues);
		} finally {
			Locale.setDefault(device);
		}
		assertEquals("/api/get-sports-leagues?scale=1.500000&t=T", received.get(2).getRequestURI().toString());
	}

	@Test
	public void answersAndFailuresReachTheCallback() throws Exception {
		LoginRequest login = new LoginRequest();
		// The two array entries are expected joined with nothing between them: "Wrong " +
		// "password" gives "Wrong password"; the next answer gives the error as a single string
		// instead.
		answer(200, "{\"status\":\"error\",\"errors\":{\"api\":[\"Wrong \",\"password\"]}}");
		assertEquals("error Wrong password", run(Operation.LOGIN, LoginResponse[].class, login));
		answer(200, "{\"status\":\"error\",\"errors\":{\"api\":\"No badges\"}}");
		assertEquals("error No badges", run(Operation.GET_BADGES, BadgesResponse[].class, new BadgesRequest()));
		// An empty body goes out with length -1 and is expected to reach onServiceSuccess with a
		// null result, which run reports as "ok nothing".
		answer(200, "");
		assertEquals("ok nothing", run(Operation.LOGIN, LoginResponse[].class, login));
		answer(503, "down");
		// A 503 status and a 200 maintenance page are both expected to map to the same maintenance
		// message.
		assertEquals("error " + WebServiceTask.ERR_SERVER_DOWN_FOR_MAINTENANCE, run(Operation.LOGIN, LoginResponse[].class, login));
		answer(200, "<h1>Server Maintenance!</h1>");
		assertEquals("error " + WebServiceTask.ERR_SERVER_DOWN_FOR_MAINTENANCE, run(Operation.LOGIN, LoginResponse[].class, login));
		answer(500, "oops");
		// Any other failing status is expected as ERR_SERVER_COMMUNICATION followed by the code,
		// here ...500.
		assertEquals("error " + WebServiceTask.ERR_SERVER_COMMUNICATION + 500, run(Operation.LOGIN, LoginResponse[].class, login));
		// Six runs and six exchanges show that no error answer made the task ask again.
		assertEquals("each is asked once", 6, received.size());

		// No connection at first, then the answer: the answer counts
		drops = 1;
		answer(200, "{\"status\":\"success\",\"token\":\"T2\"}");
		// The first attempt is closed without an answer, so this passes only if the task asks
		// again and takes the second, answered try.
		assertEquals("ok T2", run(Operation.LOGIN, LoginResponse[].class, login));
	}

	private void answer(int status, String body) {
		this.status = status;
		this.body = body;
	}

	/** Runs the task as the app does; "ok" with the first response's token, or "error" with the text. */
	private <A extends Request, B extends Response> String run(Operation operation, Class<B[]> type, A request) throws Exception {
		// A one-element array, because the anonymous callback can only capture an effectively
		// final variable but must still store its outcome.
		String[] outcome = new String[1];
		new WebServiceTask<A, B>(operation, type, new Callback<B>() {
			@Override
			public void onServiceSuccess(B... result) {
				// Only a LoginResponse carries a token here; a badges or leagues result gives "ok
				// null", as the badges assertion expects.
				outcome[0] = result == null ? "ok nothing" : "ok " + (result[0] instanceof LoginResponse
						? ((LoginResponse) result[0]).getToken() : null);
			}

			@Override
			public void onServiceError(String message) {
				outcome[0] = "error " + message;
			}
		}).execute(request);
		waitFor(() -> outcome[0] != null);
		return outcome[0];
	}
}
