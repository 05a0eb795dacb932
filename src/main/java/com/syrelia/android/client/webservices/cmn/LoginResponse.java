/*
 * Status response with array-shaped errors that carries the session token and the signed-in user;
 * both stay null until they are set.
 */
package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.cmn.User;

/**
 * The session token and the user after an email or Facebook login.
 */
public class LoginResponse extends StatusResponseArrays {

    private static final long serialVersionUID = 8831702945108352114L;

    private String token;

    private User user;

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

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
    }
}
