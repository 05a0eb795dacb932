/*
 * Sends one HTTP request synchronously and records the outcome in three fields: the status code,
 * the body bytes (read only for status 200) and an error message. Both constructors run
 * performRequest before returning, so a caller can read results straight after construction, and a
 * subclass must set request before calling it. Cookies for the URL come from the WebView cookie
 * manager, and cookies received with a 200 reply are written back and synced. Network and status
 * failures are caught here and turned into connectionError, so they never reach the caller as
 * exceptions.
 */
package com.syrelia.android.client.webservices;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.syrelia.android.client.utils.PPUserAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class BasicRequest {

	public static int STATUS_RUNNING = 0;
	public static int STATUS_CONNECTION_ERROR = -1;
	public static int STATUS_TIMEOUT = -2;
	public static int STATUS_HTTP_OK = 200;
	/**
	 * Set only by getReturnedData, when a 200 reply had a zero-length body.
	 */
	private static final int STATUS_EMPTY_RESPONSE = -200;
	/**
	 * Both timeouts are in milliseconds: 2 s to connect, and 90 s of silence allowed while reading
	 * the reply.
	 */
	private static int CONNECTION_TIMEOUT = 2000;
	private static int RESPONSE_TIMEOUT = 90000;

	private byte[] returnedData;
	/**
	 * Stays 0 (STATUS_RUNNING) when execute throws before any reply arrives, which WebServiceTask
	 * reads as no connection.
	 */
	private int returnedStatus;
	private String connectionError;
	protected HttpUriRequest request;

	/**
	 * Sends the given request at once; results are read through the getters afterwards.
	 */
	public BasicRequest(HttpUriRequest request) {
		this.request = request;
		performRequest();
	}

	/**
	 * For subclasses, which must assign request and then call performRequest themselves.
	 */
	protected BasicRequest() {
	}

	protected void performRequest() {
		// Set timeout
		request.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
		request.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, RESPONSE_TIMEOUT);		
		// Forwards the WebView's cookies for this URL, so the server sees the same session as the
		// app's web views.
		request.addHeader("Cookie", CookieManager.getInstance().getCookie(request.getURI().toString()));
		request.addHeader("Accept", "application/json");
		request.addHeader(PPUserAgent.HEADER_NAME_PP_USER_AGENT, PPUserAgent.get(null));
		// A new client is made for each call, and its connection manager is shut down in the
		// finally block.
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParameters = client.getParams();
		// Turns off expect-continue, so a POST body is sent at once instead of waiting for a 100
		// Continue reply.
		httpParameters.setParameter(
		          "http.protocol.expect-continue", false);
		
		HttpContext localContext = new BasicHttpContext();
		// A fresh store for each call collects only the cookies set by this reply, which the loop
		// below copies into webkit.
		CookieStore cookieStore = new BasicCookieStore();
		
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		HttpResponse response;
		HttpEntity returnedEntity;
		try {
			response = client.execute(request, localContext);
			returnedStatus = response.getStatusLine().getStatusCode();
			if (returnedStatus == HttpStatus.SC_OK) {
				returnedEntity = response.getEntity();
				InputStream is = null;
				try {
					is = returnedEntity.getContent();
					// Reads the whole body into memory in 1 KB chunks.
					ByteArrayOutputStream byteArray = new ByteArrayOutputStream(1024);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1) {
						byteArray.write(buffer, 0, len);
					}
					returnedData = byteArray.toByteArray();
				} finally {
					if (is != null) {
						is.close();
					}
				}
				// Copy the received cookies into the webkit cookie store
				for (Cookie cookie : cookieStore.getCookies()) 
				{
					String url = request.getURI().toString();
					// Example: name sid, value x, no expiry, path /, domain h and not secure gives
					// "sid=x; path=/; domain=h;". A secure cookie ends with " secure" instead. The
					// expiry is written with Date.toString.
					final String COOKIE_FORMAT = "%s=%s; %spath=%s; domain=%s;%s";
					String secure = "";
					if (cookie.isSecure()) {
						secure = " secure";
					}
					String expiresDate = "";
					if (cookie.getExpiryDate() != null) {
						expiresDate = "expires="+cookie.getExpiryDate()+"; ";
					}
					String cookieData = String.format(
							COOKIE_FORMAT, 
							cookie.getName(), 
							cookie.getValue(),
							expiresDate,
							cookie.getPath(),
							cookie.getDomain(),
							secure);
					// Each cookie is stored against the request URL, then synced so the WebView
					// and later requests see it.
					CookieManager.getInstance().setCookie(url, cookieData);
			        CookieSyncManager.getInstance().sync();


				}
			} else {
				// Status 0 becomes an IOException, and any other non-200 status becomes an
				// UnexpectedStatusException; both are caught below.
				if (returnedStatus == 0) {
					throw new IOException("Connection couldn't be established.");
				} else {
					throw new UnexpectedStatusException(response.getStatusLine());
				}
			}

		} catch (ClientProtocolException e) {
			// Each catch records a message and swallows the exception. returnedStatus keeps the
			// code already read, for example 404, or 0 if no reply arrived.
			connectionError = "Protocol error";
			e.printStackTrace();
		} catch (IOException e) {
			connectionError = "Network error";
			e.printStackTrace();
		} catch (UnexpectedStatusException e) {
			connectionError = e.toString();
			e.printStackTrace();
		} finally {
			// Runs on every path, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * On a 200 reply with a zero-length body, this call changes the status to
	 * STATUS_EMPTY_RESPONSE (-200) and sets an error. So getReturnedStatus can answer differently
	 * before and after it. When no body was read, null is returned unchanged.
	 */
	public byte[] getReturnedData() {
		// Detect and deal with empty responses.
		if (returnedData != null && returnedData.length == 0 && returnedStatus == STATUS_HTTP_OK) {
			returnedStatus = STATUS_EMPTY_RESPONSE;
			connectionError = "Error: empty response";
		}
		return returnedData;
	}

	public void setReturnedData(byte[] returnedData) {
		this.returnedData = returnedData;
	}

	/**
	 * Decodes through getReturnedData, so it also triggers the empty-body check. Returns null when
	 * no body was read.
	 */
	public String getReturnedDataAsString() {
		String result = null;
		if (returnedData != null) {
			try {
				result = new String(getReturnedData(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public int getReturnedStatus() {
		return returnedStatus;
	}

	public void setReturnedStatus(int returnedStatus) {
		this.returnedStatus = returnedStatus;
	}

	public String getConnectionError() {
		return connectionError;
	}

	public void setConnectionError(String connectionError) {
		this.connectionError = connectionError;
	}

}
