/*
 * Adds nothing to TokenRequest; only the type distinguishes this request.
 */
package com.syrelia.android.client.webservices.cmn;

public class LoginWithTokenRequest extends TokenRequest {
    private static final long serialVersionUID = -3239216825729552755L;
}
