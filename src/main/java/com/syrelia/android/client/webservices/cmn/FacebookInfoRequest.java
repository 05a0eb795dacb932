/*
 * Request naming a target id, set to "me" by the no-argument constructor, together with a Facebook
 * token kept apart from the serialized state.
 */
package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.webservices.Request;

public class FacebookInfoRequest implements Request {
    private static final long serialVersionUID = -2424847544040802504L;
    /**
     * The transient modifier keeps the token out of Java serialization of this request.
     */
    private transient String facebookToken;

    private String targetId;

    public FacebookInfoRequest() {
        setTargetId("me");
    }

    /**
     * Stores the target id as given, with no check; a null is kept as null.
     */
    public FacebookInfoRequest(String targetId) {
        setTargetId(targetId);
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    /**
     * @param facebookToken the facebookToken to set
     */
    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * @param targetId the targetId to set
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

}
