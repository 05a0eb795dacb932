/*
 * Runs one Operation on a background thread. It builds the URL from the request's fields, sends a
 * GET or a form POST whose params field holds the request as JSON, and parses the reply with Gson
 * into an array of the response class. Only attempts that get no response at all are retried. On
 * the UI thread, onPostExecute turns either the result or the recorded error into exactly one
 * callback call. Login requests made within 20 s of the last recorded login are delayed.
 */
package com.syrelia.android.client.webservices;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieSyncManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrelia.android.client.webservices.cmn.AbstractStatusResponse;
import com.syrelia.android.client.webservices.cmn.LoginRequest;
import com.syrelia.android.client.webservices.cmn.LoginWithTokenRequest;

import java.net.URLEncoder;

import org.apache.http.HttpStatus;

public class WebServiceTask<A extends Request, B extends Response> extends AsyncTask<A, Integer, B[]> {

	public static final String ERR_SERVER_COMMUNICATION = "Server communication error: status ";
	public static final String SUCCESS = "success";
	public static final String ERR_NO_INTERNET = "You need to be connected to the internet to change this. Looks like you're not. Get online, and then try again.";
	public static final String USER_NON_EXISTENT = "The user does not exist or is not active.";
	public static final String EMPTY_RESULT = "You currently have no active picks. Go to Games and make today's picks.";
	public static final String ERR_SERVER_DOWN_FOR_MAINTENANCE = "Server is down for maintenance. Please try again later.";
	
	protected Throwable error;
	private static long lastLoginMillis;
	private static final long TIME_LOGIN_WAIT_MILLIS = 20000;
	/**
	 * Shared by every task for both POST bodies and replies; a field userName maps to the JSON
	 * name user_name.
	 */
	public static Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

	private Operation operation;
	private Callback<B> callback;
	/**
	 * An array type, so Gson can parse a JSON array reply directly.
	 */
	private Class<B[]> responseClass;
	
	public WebServiceTask(Operation operation, Class<B[]> resClass, Callback<B> call) {
		this.operation = operation;
		responseClass = resClass;
		callback = call;
	}

	/**
	 * Runs before doInBackground, so cookies written by web views are flushed before BasicRequest
	 * reads them.
	 */
	@Override
	protected void onPreExecute() {
		//For synch android webkit with its 
		//internal cooke store
		CookieSyncManager.getInstance().sync();
		super.onPreExecute();
	}

	/**
	 * Uses only req[0]. Returns the parsed array on success; otherwise returns null with error
	 * set. The exception is a 200 reply with a blank body, which returns null with error left
	 * null.
	 */
	@Override
	public B[] doInBackground(A... req) {
		final int ATTEMPT_GAP_FAST = 500;
		final int ATTEMPT_GAP_SLOW = 2000;
		final int MAX_ATTEMPTS_FAST = 5;
		final int MAX_ATTEMPTS_SLOW = 5;
		final int MAX_ATTEMPTS_TOTAL = MAX_ATTEMPTS_FAST + MAX_ATTEMPTS_SLOW;
		try {
			//Get preventative wait
			if ((req[0] instanceof LoginRequest) ||
				(req[0] instanceof LoginWithTokenRequest) ) {
					long now = System.currentTimeMillis();
					// A second login within 20 s sleeps a full 20 s and does not advance
					// lastLoginMillis.
					if (now - lastLoginMillis > TIME_LOGIN_WAIT_MILLIS) {
						lastLoginMillis = now;
					} else {
						Thread.sleep(TIME_LOGIN_WAIT_MILLIS);
					}
			}
			int attempts = 0;
			boolean mustTry = true; 
			while (mustTry) {
				attempts++;
				mustTry = false;
				// Only the last attempt's failure counts.
				error = null;
				// Example: GET_BADGES with token ab gives MainView.URL followed by
				// api/badges?t=ab.
				String url = (operation.getBasicURL() + URLParamManager.getStringWithParams(operation.getPath(), req[0], operation.getURLParams()));
				BasicRequest serverRequest = null;
				// Constructing the request sends it, blocking this background thread until a reply
				// or a timeout.
				if (operation.getType() == RequestType.GET) {
					serverRequest = new BasicJSONGetRequest(url);
				} else if (operation.getType() == RequestType.POST) {
					String postBody = gson.toJson(req[0]);
					// The POST body is params= followed by the request's JSON, URL-encoded as a
					// form value.
					String encoded = "params=" + URLEncoder.encode(postBody, "UTF-8");
					serverRequest = new BasicJSONPostRequest(url, encoded);
				}
				int returnedStatus = serverRequest.getReturnedStatus();
				if (serverRequest != null && returnedStatus == BasicRequest.STATUS_HTTP_OK) {
					String jsonData = serverRequest.getReturnedDataAsString();
					if (!jsonData.trim().equals("")) {
						// A bare JSON string "SUCCESS" yields an array holding one empty response
						// object.
						if (jsonData.equals("\"SUCCESS\"")) {
							return gson.fromJson("[{}]", responseClass);
						} else {
							// Wrap a single object into an array
							if (!jsonData.startsWith("[") && !jsonData.endsWith("]")) {
								jsonData = "[" + jsonData + "]";
							}
							// Throwing here reaches the outer catch, which stores the message in
							// error and returns null.
							if (jsonData.contains("Server Maintenance!")) {
								throw new Exception(ERR_SERVER_DOWN_FOR_MAINTENANCE);								
							}
							return gson.fromJson(jsonData, responseClass);
						}
					}
				} else if (returnedStatus == 0) {
					// Status 0 means no reply arrived (see BasicRequest); it is the only case that
					// is retried.
					mustTry = true;
					error = new Exception(ERR_NO_INTERNET);
				}
				else if (returnedStatus == HttpStatus.SC_SERVICE_UNAVAILABLE) {
					error = new Exception(ERR_SERVER_DOWN_FOR_MAINTENANCE);
				} else {
					error = new Exception(ERR_SERVER_COMMUNICATION + returnedStatus);
				} 
				// Stops after the tenth attempt. Attempts 1 to 5 are each followed by a 0.5 s wait
				// and attempts 6 to 9 by a 2 s wait, adding 10.5 s of waiting on top of the
				// requests.
				mustTry = (attempts == MAX_ATTEMPTS_TOTAL) ? false : (mustTry) ? true : false; 
				if (mustTry) {
					int sleepTime;
					if (attempts <= MAX_ATTEMPTS_FAST) {
						sleepTime = ATTEMPT_GAP_FAST;
					} else {
						sleepTime = ATTEMPT_GAP_SLOW;
					}
					Thread.sleep(sleepTime);
				}
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			error = ex;
		}
		return null;
	}

	@Override
	protected void onPostExecute(B[] result) {
		
		super.onPostExecute(result);
		// A parsed AbstractStatusResponse whose status is "error" turns success into an error
		// carrying its error text.
		if (result != null && result.length > 0) {
			if (result[0] instanceof AbstractStatusResponse) {
				AbstractStatusResponse response = (AbstractStatusResponse) result[0];
				if (response.getStatus().equals("error")) {
					error = new Exception(response.getErrorsAsString());
				}
			}
		}
		if (error == null) {
			// result can be null here, when a 200 reply had a blank body.
			callback.onServiceSuccess(result);
		} else {
			String msg = "";
			if (error != null) {
				// Falls back to the exception's class name when it has no message.
				msg = error.getMessage();
				if (msg == null) {
					msg = error.getClass().getName();
				}
			} 
			if (msg == null) {
				msg = "---";
			}
			callback.onServiceError(msg);
		}
	}
	
	/**
	 * From Honeycomb on, runs on the shared thread pool, so this task does not queue behind other
	 * tasks on the default serial executor.
	 */
	@SuppressLint("NewApi")
	public void executeQuickly(A... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		} else {
			execute(params);
		}
	}
}
