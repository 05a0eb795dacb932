/*
 * Request that carries a crash report as one ready-made JSON string instead of structured fields,
 * so the caller builds all of its content.
 */
package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.webservices.Request;

/**
 * A failure report; params holds its details as JSON text.
 */
public class CrashLogRequest implements Request {

    private static final long serialVersionUID = -3010449437622893417L;

    private String params;

    /**
     * @return the params
     */
    public String getParams() {
        return params;
    }

    /**
     * @param params the params to set
     */
    public void setParams(String params) {
        this.params = params;
    }
}
