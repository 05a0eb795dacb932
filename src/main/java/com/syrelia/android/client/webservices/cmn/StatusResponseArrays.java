package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.cmn.ErrorArrays;
import com.syrelia.android.client.webservices.Response;

/**
 * Status response whose errors are held as an {@link ErrorArrays}.
 */
public class StatusResponseArrays extends AbstractStatusResponse implements Response {

    /**
     * Subclasses pick the error shape by their base: this class holds ErrorArrays,
     * StatusResponseFlat holds ErrorFlat.
     */
    private static final long serialVersionUID = -714602194274261405L;

    /**
     * Any errors returned from the server in array format.
     */
    private ErrorArrays errors;

    /**
     * @return the errors
     */
    public ErrorArrays getErrors() {
        return errors;
    }

    /**
     * @see AbstractStatusResponse#getErrorsAsString()
     */
    @Override
    public String getErrorsAsString() {
        // The text is whatever ErrorArrays.toString() produces.
        return errors.toString();
    }

    /**
     * @param errors the errors to set
     */
    public void setErrors(ErrorArrays errors) {
        this.errors = errors;
    }
}
