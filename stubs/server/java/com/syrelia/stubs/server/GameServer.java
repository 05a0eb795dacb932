/*
 * Stand-in for the game's web API server, which can't be had here. It answers from the requests it
 * gets and what it has stored (accounts, tokens, picks, invites, crash reports) and from a small
 * league catalogue kept as data (leagues.json): games are made from the league and the date, with
 * no canned answers. Plain JDK HTTP on the loopback address; it uses none of the app's classes.
 */
package com.syrelia.stubs.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Holds all state in memory for one JVM run and loses it on exit. Every request, and each test
 * hook that reads or changes that state, takes the lock on this object, so the handler threads
 * never work on the maps at the same time.
 */
public final class GameServer {

	private static final String NO_USER = "The user does not exist or is not active.";
	/**
	 * The sport id that means "favourites": as a games-in-league sport with league 0 it lists
	 * every league, and logins redirect to its games page.
	 */
	private static final int SPORT_FAVOURITES = 69;
	/**
	 * Leagues play two games a day, only within this many days of today, so paging forward through
	 * the weeks soon finds empty ones.
	 */
	private static final int SEASON_DAYS = 13;
	/**
	 * The start_date format of each game, such as 2:00 pm written as 14:00:00 after the date.
	 */
	private static final DateTimeFormatter START = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * The status_text of an open game, a 12-hour time such as "7:30 PM"; Locale.US keeps the AM/PM
	 * marker in English.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
	/**
	 * Captures sport, league and event id from a make-a-pick page path; page checks that the first
	 * two match the game's league.
	 */
	private static final Pattern MAKE_A_PICK = Pattern.compile("m/makeapick/(\\d+)/(\\d+)/(\\d+)");
	/**
	 * The api paths that need a valid token in the t= query parameter; any other api path not
	 * handled first, and not a games-in-league path, gets an empty 404.
	 */
	private static final List<String> TOKEN_PATHS = Arrays.asList("api/user-data", "api/badges",
			"api/get-sports-leagues", "api/my-picks", "api/onboarding", "api/fb-sync-user",
			"api/refer/friend-by-fb", "api/group/invite/friend-by-fb");
	private static GameServer shared;

	/**
	 * Turns the JSON keys into lower_case_with_underscores and leaves characters such as '<', '&'
	 * and '=' unescaped in the output.
	 */
	private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
			.disableHtmlEscaping().create();
	private final HttpServer http;
	private final List<LeagueData> leagues;
	/**
	 * Accounts keyed by email in lower case, so lookups ignore the case of the email.
	 */
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	/**
	 * Every token handed out stays valid until the JVM ends; an account can hold several.
	 */
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	/** Group invites not yet seen, by the invited Facebook id. */
	private final Map<String, Integer> groupInvites = new HashMap<String, Integer>();
	/**
	 * Crash report texts in the order they came.
	 */
	private final List<String> crashLogs = new ArrayList<String>();

	/** One entry of leagues.json. League ids must stay below 10: event ids embed them. */
	private static class LeagueData {
		int leagueId;
		int sport;
		String name;
		String shortName;
		String color;
		String textColor;
		List<Team> teams;
	}

	private static class Team {
		String code;
		String color;
		String textColor;
	}

	/**
	 * The nickname also serves as the full name in user answers.
	 */
	private static class Account {
		String email;
		String password;
		String nickname;
		String fbToken;
		/** Set by sign-up: the next token login leads to the post-login (complete registration) page. */
		boolean fresh;
		/**
		 * Event ids of the picks; a TreeSet ignores a second pick of the same game and keeps ids
		 * in order.
		 */
		Set<Integer> picks = new TreeSet<Integer>();
	}

	private static class Reply {
		int code;
		String type;
		byte[] body;
		/**
		 * When set, handle sends it back as the sid cookie, which later page requests may carry in
		 * place of t=.
		 */
		String session;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** The server of this JVM run, started on a free loopback port the first time. */
	public static synchronized GameServer shared() {
		// Port 0 lets the system choose a free port; baseUrl reads the port that was actually
		// bound.
		if (shared == null) {
			shared = new GameServer(0);
		}
		return shared;
	}

	public static void main(String[] args) {
		// Uses the port given as the first argument, or 8080 when there is none.
		System.out.println("Serving at " + new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	public GameServer(int port) {
		// Reads leagues.json from the same package as this class on the classpath.
		try (Reader in = new InputStreamReader(GameServer.class.getResourceAsStream("leagues.json"), StandardCharsets.UTF_8)) {
			leagues = Arrays.asList(gson.fromJson(in, LeagueData[].class));
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Daemon threads, so serving requests does not by itself keep the JVM running.
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "game-server");
			t.setDaemon(true);
			return t;
		}));
		// One handler for every path; answer does the routing.
		http.createContext("/", this::handle);
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Test hook: an account with a completed registration, as if made earlier. */
	public synchronized void addAccount(String email, String password, String nickname, String facebookToken) {
		Account a = new Account();
		a.email = email;
		a.password = password;
		a.nickname = nickname;
		a.fbToken = facebookToken;
		// Stores the account under the email in lower case, so later lookups in any case find it;
		// an existing account with the same email is replaced.
		accounts.put(email.toLowerCase(Locale.ROOT), a);
	}

	/**
	 * Test hook: records a pick as the make-a-pick page does, but also on a game that has started,
	 * which the page refuses; picks of started games are settled with points.
	 */
	public synchronized void addPick(String email, int eventId) {
		// event gives null for an id that has no game, for example a game more than SEASON_DAYS
		// from today.
		if (event(eventId, null) == null) {
			throw new IllegalArgumentException("No game " + eventId);
		}
		// The email must name an existing account, or this throws a NullPointerException.
		accounts.get(email.toLowerCase(Locale.ROOT)).picks.add(eventId);
	}

	/** The crash reports received (each the "params" text the app sent). */
	public synchronized List<String> crashLogs() {
		// Hands out a copy, so callers can read it while new reports arrive.
		return new ArrayList<String>(crashLogs);
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			// Reads the whole request body before routing, because the parameters come
			// form-encoded in the body.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			String params = form(body.toString("UTF-8")).get("params");
			// The api parameters come as one JSON object in the form field "params"; without that
			// field they are an empty object.
			JsonObject p = params == null ? new JsonObject() : gson.fromJson(params, JsonObject.class);
			String cookie = null;
			// With no Cookie header, String.valueOf gives the text "null", which holds no sid=
			// part, so cookie stays null.
			for (String c : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";\\s*")) {
				if (c.startsWith("sid=")) {
					cookie = c.substring(4);
				}
			}
			// Drops the leading '/' so paths match as "api/..." or "m/...".
			r = answer(ex.getRequestURI().getPath().substring(1), form(ex.getRequestURI().getRawQuery()), p, cookie);
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Any runtime failure, a malformed params JSON for instance, becomes a plain-text 500
			// answer and does not end the server.
			r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		if (r.type != null) {
			ex.getResponseHeaders().set("Content-Type", r.type);
		}
		if (r.session != null) {
			ex.getResponseHeaders().set("Set-Cookie", "sid=" + r.session + "; Path=/");
		}
		// A length of -1 tells HttpServer that the answer has no body, which an empty byte array
		// then matches.
		ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	private synchronized Reply answer(String path, Map<String, String> q, JsonObject p, String cookie) {
		// Serves a made-up image for any name of word characters, '@' and '-', whether the
		// catalogue uses it or not.
		if (path.matches("img/[\\w@-]+\\.png")) {
			return new Reply(200, "image/png", png(path));
		}
		if (!path.startsWith("api/")) {
			// A t= query parameter takes priority over the sid cookie; with neither, me is null
			// and the page is shown as to a guest.
			return page(path, tokens.get(q.containsKey("t") ? q.get("t") : cookie));
		}
		Account a;
		switch (path) {
		case "api/register":
		case "api/fb-register":
			return register(p, path.equals("api/fb-register"));
		case "api/get/token":
			a = accounts.get(str(p, "email").toLowerCase(Locale.ROOT));
			// A wrong password and an unknown email give the same "no user" error.
			return login(a != null && a.password.equals(str(p, "password")) ? a : null, null);
		case "api/fb-login":
			return login(byFacebook(str(p, "fb_access_token")), null);
		case "api/login/token":
			// A missing t= looks up the null key, which finds nothing and gives the error.
			return login(tokens.get(q.get("t")), q.get("t"));
		case "api/lost-password":
			a = accounts.get(str(p, "email").toLowerCase(Locale.ROOT));
			return a == null ? error(NO_USER, false)
					: ok("message", "We have sent instructions for resetting your password to " + a.email + ".");
		case "api/crash-log":
			// Stores the "params" member of the params object, or "" when it is missing.
			crashLogs.add(str(p, "params"));
			return ok();
		}
		boolean games = path.matches("api/games-in-league/\\d+/\\d+");
		if (!games && !TOKEN_PATHS.contains(path)) {
			return new Reply(404, null, new byte[0]);
		}
		final Account me = tokens.get(q.get("t"));
		// The token must have come from register or one of the logins in this run.
		if (me == null) {
			// The Facebook sync and invite answers take errors as arrays, the others flat.
			return error(NO_USER, path.equals("api/fb-sync-user") || path.endsWith("friend-by-fb"));
		}
		if (games) {
			// "api/games-in-league/4/2" splits into api, games-in-league, 4, 2, so the sport is
			// index 2 and the league index 3.
			String[] ids = path.split("/");
			final int sport = Integer.parseInt(ids[2]);
			final int league = Integer.parseInt(ids[3]);
			return results(q, me, id -> {
				LeagueData l = league(id);
				// League 0 selects by sport, and the favourites sport selects every league.
				// league(id) is not null here, as results tests only ids for which event found a
				// game.
				return league != 0 ? l.leagueId == league : (sport == SPORT_FAVOURITES || l.sport == sport);
			});
		}
		switch (path) {
		case "api/my-picks":
			return results(q, me, id -> me.picks.contains(id));
		case "api/user-data":
			return ok("user", user(me));
		case "api/badges":
			int active = 0;
			// The tab-0 badge counts this account's picks whose games have not started.
			for (int id : me.picks) {
				active += isOpen(id) ? 1 : 0;
			}
			// Invites are stored under the fb_id the inviter gave, so they count here only if it
			// matches this account's derived Facebook id.
			Integer invites = groupInvites.get(facebookId(me));
			return ok("badges", Arrays.asList(map("tab_number", 0, "badge_value", active),
					map("tab_number", 3, "badge_value", invites == null ? 0 : invites)));
		case "api/get-sports-leagues":
			// A comma is turned into a point, so a scale such as "1,5" parses; any scale above 1
			// asks for the @2x league images.
			String scale = Double.parseDouble(q.getOrDefault("scale", "1").replace(',', '.')) > 1 ? "@2x" : "";
			List<Object> list = new ArrayList<Object>();
			for (LeagueData l : leagues) {
				list.add(map("league_id", l.leagueId, "sport", l.sport, "name", l.name, "short_name", l.shortName,
						"is_available", 1, "image_url_on", "/img/league-" + l.leagueId + "-on" + scale + ".png",
						"image_url_off", "/img/league-" + l.leagueId + "-off" + scale + ".png",
						"sport_url_on", "/img/sport-" + l.sport + "-on.png", "sport_url_off", "/img/sport-" + l.sport + "-off.png"));
			}
			return ok("leagues", list);
		case "api/onboarding":
			List<Object> items = new ArrayList<Object>();
			for (LeagueData l : leagues) {
				int open = 0;
				// Counts how many of the league's two games today have not started, so "0 games",
				// "1 game" or "2 games".
				for (int n = 0; n < 2; n++) {
					open += isOpen(id(LocalDate.now(), l, n)) ? 1 : 0;
				}
				items.add(map("image_url", "/img/league-" + l.leagueId + "-on.png", "title", l.name,
						"first_row", open + (open == 1 ? " game" : " games") + " left to pick today",
						"second_row", "Pick the winners and earn points", "is_rewards", false,
						"league_id", l.leagueId, "sport_id", l.sport));
			}
			items.add(map("image_url", "/img/rewards.png", "title", "Rewards", "first_row", "You have " + points(me) + " points",
					"second_row", "Trade your points for rewards", "is_rewards", true, "league_id", 0, "sport_id", 0));
			return ok("onboardings", items);
		case "api/fb-sync-user":
			Account owner = byFacebook(str(p, "fb_access_token"));
			// The token is looked up first, but an empty one never matches in byFacebook, so this
			// check decides.
			if (str(p, "fb_access_token").isEmpty()) {
				return error("A Facebook access token is needed.", true);
			}
			// Linking a token that is already on this same account succeeds and changes nothing.
			if (owner != null && owner != me) {
				return error("This FB account exists", true);
			}
			me.fbToken = str(p, "fb_access_token");
			return ok("user", user(me));
		default:
			String who = str(p, "fb_email").isEmpty() ? "your friend" : str(p, "fb_email");
			if (path.equals("api/refer/friend-by-fb")) {
				return ok("message_for_user", "Invite " + who + " to play with you",
						"message_for_friend", me.nickname + " invites you to pick the winners and earn rewards: "
								+ baseUrl() + "m/landing?ref=" + encode(str(p, "fb_id")));
			}
			String group = str(p, "group_id");
			// Adds one to the pending invites of the invited fb_id; visiting the group
			// notifications page clears the count.
			Integer pending = groupInvites.get(str(p, "fb_id"));
			groupInvites.put(str(p, "fb_id"), pending == null ? 1 : pending + 1);
			return ok("message_for_user", "Invite " + who + " to your group " + group,
					"message_for_friend", me.nickname + " invites you to join the group " + group + ": "
							+ baseUrl() + "m/groups/" + encode(group));
		}
	}

	private Reply register(JsonObject p, boolean facebook) {
		String email = str(p, "email");
		String fb = facebook ? str(p, "fb_access_token") : "";
		// Checks run in this order, so a form with several faults reports only the first one.
		if (email.isEmpty() || str(p, "nick_name").isEmpty() || str(p, "password").isEmpty() || (facebook && fb.isEmpty())) {
			return error("Please fill and check all required values", true);
		}
		if (accounts.containsKey(email.toLowerCase(Locale.ROOT))) {
			return error("This email is already registered.", true);
		}
		if (!str(p, "password").equals(str(p, "password_conf"))) {
			return error("The passwords do not match", true);
		}
		if (facebook && byFacebook(fb) != null) {
			return error("This FB account exists", true);
		}
		addAccount(email, str(p, "password"), str(p, "nick_name"), facebook ? fb : null);
		Account a = accounts.get(email.toLowerCase(Locale.ROOT));
		// Marks the account so that its first token login goes to the post-login page.
		a.fresh = true;
		String token = newToken(a);
		Reply r = ok("token", token);
		r.session = token;
		return r;
	}

	/** A login answer; token is the one the request came with, or null to hand out a new one. */
	private Reply login(Account a, String token) {
		if (a == null) {
			return error(NO_USER, true);
		}
		// Only a token login on a fresh account gives the post-login page; an email or Facebook
		// login leaves fresh as it was.
		boolean postLogin = token != null && a.fresh;
		// Clears fresh after that one post-login, so later token logins go to the games page.
		a.fresh &= !postLogin;
		token = token == null ? newToken(a) : token;
		Reply r = ok("token", token, "user", user(a), "redirect_url",
				baseUrl() + (postLogin ? "m/post-login" : "m/games/" + SPORT_FAVOURITES + "/0"));
		r.session = token;
		return r;
	}

	private String newToken(Account a) {
		// A random UUID as 32 hex digits without dashes.
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		return token;
	}

	/** The games chosen by wanted on the days from startDate up to (not including) endDate, a result per day. */
	private Reply results(Map<String, String> q, Account me, Predicate<Integer> wanted) {
		LocalDate from;
		LocalDate to;
		try {
			// A missing or malformed startDate or endDate gives a flat error, not a 500.
			from = LocalDate.parse(q.get("startDate"));
			to = LocalDate.parse(q.get("endDate"));
		} catch (RuntimeException e) {
			return error("startDate and endDate must be dates as yyyy-MM-dd", false);
		}
		List<Object> results = new ArrayList<Object>();
		// An endDate equal to or before startDate gives an empty list.
		for (LocalDate day = from; day.isBefore(to); day = day.plusDays(1)) {
			List<Object> events = new ArrayList<Object>();
			// Within a day all first games come before all second games, which keeps them in order
			// of start time; days with no games wanted are left out.
			for (int n = 0; n < 2; n++) {
				for (LeagueData l : leagues) {
					Map<String, Object> e = event(id(day, l, n), me);
					if (e != null && wanted.test(id(day, l, n))) {
						events.add(e);
					}
				}
			}
			if (!events.isEmpty()) {
				results.add(map("events", events));
			}
		}
		return ok("results", results);
	}

	private static int id(LocalDate day, LeagueData l, int n) {
		// Encodes day, league and game of the day: epoch day 19000, league 3, second game (n = 1)
		// gives 1900031.
		return (int) day.toEpochDay() * 100 + l.leagueId * 10 + n;
	}

	private LeagueData league(int eventId) {
		for (LeagueData l : leagues) {
			// Reads the tens digit: 1900031 % 100 / 10 gives league 3; null if no league has that
			// id.
			if (l.leagueId == eventId % 100 / 10) {
				return l;
			}
		}
		return null;
	}

	private static LocalDateTime start(int eventId) {
		// The first game starts at 13:00 and the second 390 minutes later, at 19:30, both on the
		// id's day.
		return LocalDate.ofEpochDay(eventId / 100).atTime(13, 0).plusMinutes(eventId % 10 * 390);
	}

	private static boolean isOpen(int eventId) {
		return start(eventId).isAfter(LocalDateTime.now());
	}

	/** Points a settled pick earned: 0, 25, 50 or 75, fixed per game. */
	private static int points(int eventId) {
		// For 1900031: times 7 is 13300217, which leaves 1 when divided by 4, so 25 points.
		return eventId * 7 % 4 * 25;
	}

	private int points(Account a) {
		int sum = 0;
		for (int id : a.picks) {
			// Only picks of games that have started count toward the total.
			sum += isOpen(id) ? 0 : points(id);
		}
		return sum;
	}

	/** The game with this id as me sees it, or null if there is none. */
	private Map<String, Object> event(int id, Account me) {
		LeagueData l = league(id);
		long day = id / 100;
		int n = id % 10;
		// Null for an unknown league, a game digit above 1, or a day more than SEASON_DAYS from
		// today.
		if (l == null || n > 1 || Math.abs(day - LocalDate.now().toEpochDay()) > SEASON_DAYS) {
			return null;
		}
		boolean open = isOpen(id);
		int teams = l.teams.size();
		// Teams rotate with the day, and the second game of the day is two places further on; with
		// 4 teams, day 19000 and n = 1 gives home team 2.
		int home = (int) ((day + 2 * n) % teams);
		Team h = l.teams.get(home);
		// The step from home is between 1 and teams - 1, so the visitor is never the home team;
		// with 4 teams and day 19000 the step is 1 + 19000 % 3 = 2, so the visitor is team 0. The
		// league needs at least two teams, or teams - 1 is zero and the modulo throws.
		Team v = l.teams.get((int) ((home + 1 + day % (teams - 1)) % teams));
		// Only first games are promoted, on every third day of a league, and a promoted game also
		// shows a sponsor logo.
		int promoted = (day + l.leagueId) % 3 == 0 && n == 0 ? 1 : 0;
		Map<String, Object> e = map("id", id, "sport", l.sport, "start_date", start(id).format(START),
				"tournament_name", l.name, "games_status", open ? "active" : "closed",
				"games_status_text", open ? "MAKE PICKS" : "FINAL", "status_text", open ? start(id).format(TIME) : "Final",
				"status_url", "/m/" + (open ? "makeapick/" : "event/") + l.sport + "/" + l.leagueId + "/" + id,
				"promote_locally", 0, "promote_nationally", promoted,
				"sponsor_logo", promoted == 1 ? "/img/sponsor-" + l.leagueId + ".png" : "",
				"rows", map("first", Arrays.asList(map("text", l.shortName, "outer_color", l.color, "inner_color", l.textColor)),
						"second", Arrays.asList(map("text", h.code, "outer_color", h.color, "inner_color", h.textColor),
								map("text", v.code, "outer_color", v.color, "inner_color", v.textColor))));
		// Settled points appear only to the user who picked that game.
		if (!open && me != null && me.picks.contains(id)) {
			e.put("points", points(id));
		}
		return e;
	}

	/** The web pages: make-a-pick records the pick of the user whose token comes as t= or the sid cookie. */
	private Reply page(String path, Account me) {
		Matcher m = MAKE_A_PICK.matcher(path);
		if (m.matches()) {
			// The id group holds only digits, but one too long for an int makes parseInt throw,
			// and handle turns that into a 500.
			int id = Integer.parseInt(m.group(3));
			LeagueData l = league(id);
			if (me == null) {
				return html(403, "Please log in", "Log in to make picks.");
			}
			// The sport and league in the path must be those of the game, or the page is a 404.
			if (event(id, me) == null || l.sport != Integer.parseInt(m.group(1)) || l.leagueId != Integer.parseInt(m.group(2))) {
				return html(404, "No such game", path);
			}
			if (!isOpen(id)) {
				return html(200, "Picks closed", "This game has started: picks are closed.");
			}
			me.picks.add(id);
			// The script opens the app's syrelia: scheme with the event id, so the app can tell
			// that the pick was made.
			return html(200, "Pick made", "Your pick is in.<script>location.href='syrelia:/pickMade?itemId=" + id + "';</script>");
		}
		if (path.equals("m/groups/notifications") && me != null) {
			// Opening the group notifications page clears this user's pending invites and so the
			// tab-3 badge.
			groupInvites.remove(facebookId(me));
		}
		if (path.startsWith("m/") || path.startsWith("member/") || path.equals("terms") || path.equals("privacy")) {
			// The title is the path with all characters removed except word characters, '/' and
			// '-'.
			return html(200, path.replaceAll("[^\\w/-]", ""), me == null ? "" : "Signed in as " + me.nickname);
		}
		return new Reply(404, null, new byte[0]);
	}

	private static Reply html(int code, String title, String body) {
		return new Reply(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** A noisy square, so even a small one makes a PNG well over 512 bytes. "-off" images are grey. */
	private static byte[] png(String path) {
		// @2x images are twice the size of plain ones, 96 pixels against 48.
		int size = path.contains("@2x") ? 96 : 48;
		// The seed comes from the name without its scale and on/off parts, so each image comes out
		// the same on every request and every run.
		Random r = new Random(path.replace("@2x", "").replace("-off", "-on").hashCode());
		// "-off" images use a fixed grey and draw no base colour. The others OR in 0x40 on each
		// channel, so no channel of the base is darker than that.
		int base = path.contains("-off") ? 0x707070 : 0x404040 | r.nextInt(0xFFFFFF);
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				// Random noise on every pixel keeps the PNG from compressing to a few bytes.
				img.setRGB(x, y, base ^ r.nextInt(0x202020));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private Account byFacebook(String fbToken) {
		for (Account a : accounts.values()) {
			// An empty token never matches, so accounts without Facebook are not found by a
			// missing token.
			if (!fbToken.isEmpty() && fbToken.equals(a.fbToken)) {
				return a;
			}
		}
		return null;
	}

	/** The Facebook id of the linked account: made from its token, as there is no Graph to ask. */
	private static String facebookId(Account a) {
		// The token's hash with the sign bit cleared, so always a non-negative decimal number;
		// null for an account with no Facebook token.
		return a.fbToken == null ? null : String.valueOf(a.fbToken.hashCode() & Integer.MAX_VALUE);
	}

	private Map<String, Object> user(Account a) {
		return map("email", a.email, "nickname", a.nickname, "full_name", a.nickname,
				"available_points", points(a), "facebook_id", facebookId(a));
	}

	private Reply ok(Object... keysAndValues) {
		// "status" comes first, then the pairs in the order given.
		Map<String, Object> m = map("status", "success");
		m.putAll(map(keysAndValues));
		return json(m);
	}

	/** Errors as {"api": [msg]} for the app's StatusResponseArrays answers, {"api": msg} for StatusResponseFlat ones. */
	private Reply error(String msg, boolean arrays) {
		return json(map("status", "error", "errors", map("api", arrays ? Arrays.asList(msg) : msg)));
	}

	private Reply json(Map<String, Object> m) {
		return new Reply(200, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Takes arguments as key, value pairs; a key is cast to String and an odd count throws for
		// want of a value. LinkedHashMap keeps the keys of the JSON in that order.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private static String str(JsonObject p, String name) {
		JsonElement e = p.get(name);
		// A missing or JSON null member reads as "", so callers test isEmpty and never null.
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<String, String>();
		try {
			// Null or empty text gives an empty map, as with a request that has no query.
			for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
				String[] kv = pair.split("=", 2);
				// A pair without '=' gets "" as its value; a key that comes twice keeps its last
				// value.
				m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return m;
	}

	private static String encode(String s) {
		try {
			// Encodes as a form value, turning spaces into '+', for the links put in invite
			// messages.
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
