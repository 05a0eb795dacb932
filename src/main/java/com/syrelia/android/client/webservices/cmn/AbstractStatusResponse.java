/*
 * Base of the server's status responses: the status, redirect URL and message that every response
 * has. Each subclass decides how its own errors become one string through getErrorsAsString. It is
 * Serializable so whole responses can be stored or passed on.
 */
package com.syrelia.android.client.webservices.cmn;

import java.io.Serializable;

/**
 * What every status response holds: "success" or "error", where to go next and a message for the
 * user. Subclasses hold the errors in their own shape.
 */
public abstract class AbstractStatusResponse implements Serializable {

    /**
     * Subclasses declare their own ids; this one covers only the base fields.
     */
    private static final long serialVersionUID = 2622384810945520497L;

    private String status;

    /**
     * Stays null unless set.
     */
    private String redirectUrl;

    private String message;

    /**
     * @return the status, "success" or "error"
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the redirectUrl
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * @param redirectUrl the redirectUrl to set
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the errors as the text shown to the user
     */
    public abstract String getErrorsAsString();
}
