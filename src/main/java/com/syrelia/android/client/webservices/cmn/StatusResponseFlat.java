package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.cmn.ErrorFlat;
import com.syrelia.android.client.webservices.Response;

/**
 * Status response whose errors are held as an {@link ErrorFlat}.
 */

public class StatusResponseFlat extends AbstractStatusResponse implements Response {

    private static final long serialVersionUID = -714602194274261405L;

    /**
     * Any errors returned from the server in plain format.
     */
    ErrorFlat errors;

    /**
     * @return the errors
     */
    public ErrorFlat getErrors() {
        return errors;
    }

    /**
     * @param errors the errors to set
     */
    public void setErrors(ErrorFlat errors) {
        this.errors = errors;
    }

    /**
     * @see AbstractStatusResponse#getErrorsAsString()
     */
    @Override
    public String getErrorsAsString() {
        // The text is whatever ErrorFlat.toString() produces.
        return errors.toString();
    }
}
