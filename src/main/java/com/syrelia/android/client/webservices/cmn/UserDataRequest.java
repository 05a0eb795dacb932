/*
 * Adds nothing to TokenRequest; only the type distinguishes this request.
 */
package com.syrelia.android.client.webservices.cmn;

public class UserDataRequest extends TokenRequest {

    private static final long serialVersionUID = -6733324855684949008L;
}
