/*
 * Adds nothing to TokenRequest; only the type distinguishes this request.
 */
package com.syrelia.android.client.webservices.cmn;

public class BadgesRequest extends TokenRequest {

    private static final long serialVersionUID = -7101414239993577039L;

}
