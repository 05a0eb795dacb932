/*
 * Status response with array-shaped errors that carries the token of the newly created account;
 * the token stays null unless set.
 */
package com.syrelia.android.client.webservices.cmn;

/**
 * The session token of the account just made.
 */
public class SignupResponse extends StatusResponseArrays {

    private static final long serialVersionUID = 3357126018942283164L;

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
