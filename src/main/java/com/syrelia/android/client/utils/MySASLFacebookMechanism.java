/*
 * Smack SASL mechanism for Facebook chat. authenticate stores the credentials in the fields the
 * base class provides and sends an auth with no data. challengeReceived then decodes the server's
 * form-encoded challenge and answers with its method and nonce plus the token, the api key, a call
 * id and a version. apiKey is static and shared by every instance, so setFbApiKey must run before
 * the first challenge arrives.
 */
package com.syrelia.android.client.utils;

import android.content.Context;

import com.syrelia.android.client.R;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Facebook chat's X-FACEBOOK-PLATFORM sign-in: the password smack is given is the Facebook access
 * token, and the server's challenge is answered with it and the app's Facebook id as api_key.
 */
public class MySASLFacebookMechanism extends SASLMechanism {

	private static final String ENCODING = "UTF-8";

	/**
	 * Static so it can be set once from a Context and then read by the instances smack creates,
	 * which have no Context; it is null until setFbApiKey runs.
	 */
	private static String apiKey;

	/**
	 * Smack makes the mechanism through this constructor.
	 */
	public MySASLFacebookMechanism(SASLAuthentication saslAuthentication) {
		super(saslAuthentication);
	}

	/**
	 * Keeps the app's Facebook id, sent as api_key; call before logging in.
	 */
	public static void setFbApiKey(Context context) {
		apiKey = context.getString(R.string.facebook_app_id);
	}

	@Override
	protected String getName() {
		return "X-FACEBOOK-PLATFORM";
	}

	/**
	 * @param password the Facebook access token
	 */
	@Override
	public void authenticate(String username, String host, String password) throws IOException, XMPPException {
		// Fills the inherited fields that the no-argument authenticate and challengeReceived read
		// later.
		this.authenticationId = username;
		this.hostname = host;
		this.password = password;
		authenticate();
	}

	/**
	 * The first message carries no data; the server answers with a challenge.
	 */
	@Override
	protected void authenticate() throws IOException, XMPPException {
		getSASLAuthentication().send(new AuthMechanism(getName(), null));
	}

	/**
	 * The challenge is base64 of a form-encoded version, method and nonce. For example
	 * "version=1&method=auth.xmpp_login&nonce=N1" is answered with base64 of
	 * "method=auth.xmpp_login&nonce=N1&access_token=...&api_key=...&call_id=<now>&v=1.0".
	 */
	@Override
	public void challengeReceived(String challenge) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		// Splits on '&' and then on the first '=' only, so a value may itself contain '='. A pair
		// with no '=' maps its name to an empty string, and a repeated name keeps its last value.
		for (String pair : new String(StringUtils.decodeBase64(challenge), ENCODING).split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(URLDecoder.decode(nameValue[0], ENCODING),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], ENCODING) : "");
		}
		// The challenge must carry method and nonce, and apiKey must be set, because
		// URLEncoder.encode throws NullPointerException on null. call_id is the current time in
		// milliseconds, so it grows with each answer.
		String answer = "method=" + URLEncoder.encode(params.get("method"), ENCODING)
				+ "&nonce=" + URLEncoder.encode(params.get("nonce"), ENCODING)
				+ "&access_token=" + URLEncoder.encode(password, ENCODING)
				+ "&api_key=" + URLEncoder.encode(apiKey, ENCODING)
				+ "&call_id=" + System.currentTimeMillis()
				+ "&v=1.0";
		// Passing false asks smack's encoder for base64 without line breaks.
		getSASLAuthentication().send(new Response(StringUtils.encodeBase64(answer.getBytes(ENCODING), false)));
	}
}
