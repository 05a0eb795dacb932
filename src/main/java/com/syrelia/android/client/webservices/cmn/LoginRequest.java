/*
 * Request bean that holds an email and a password for login, both exactly as entered; nothing here
 * trims or checks them.
 */
package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.webservices.Request;

/**
 * Email and password login.
 */
public class LoginRequest implements Request {

    /**
     * Fixed so that serialized requests stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -1553826503577512095L;

    private String email;

    /**
     * Kept as a plain string, in memory and in any serialized copy.
     */
    private String password;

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

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
