/*
 * Base request that holds only the session token. Subclasses add their own fields, so every
 * request built on this class carries the token alongside them.
 */
package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.webservices.Request;

/**
 * A request sent with the user's session token. The field's name is the one Operation paths use.
 */
public class TokenRequest implements Request {

    private static final long serialVersionUID = 5270396395406213378L;

    private String token;

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }
}
