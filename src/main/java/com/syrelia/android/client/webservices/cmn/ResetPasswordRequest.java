/*
 * Request bean with a single field; the email is sent as given, with no trimming or format check
 * here.
 */
package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.webservices.Request;

/**
 * Asks the server to reset the password of the account with this email.
 */
public class ResetPasswordRequest implements Request {

    private static final long serialVersionUID = 2051826642960613853L;

    private String email;

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
