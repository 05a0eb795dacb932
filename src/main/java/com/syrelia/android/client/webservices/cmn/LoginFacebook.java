/*
 * Response parsed from a Graph API user answer. Through the annotation, Gson reads the JSON key
 * "id" into facebookId, while email is matched by its own field name.
 */
package com.syrelia.android.client.webservices.cmn;

import com.google.gson.annotations.SerializedName;
import com.syrelia.android.client.webservices.Response;

/**
 * What Facebook's Graph API tells of a user: the id and the email.
 */
public class LoginFacebook implements Response {

    private static final long serialVersionUID = -4785539212016870373L;

    /**
     * The Java field can be renamed freely; changing the annotation would break the mapping of the
     * id.
     */
    @SerializedName("id")
    private String facebookId;

    private String email;

    /**
     * @return the facebookId
     */
    public String getFacebookId() {
        return facebookId;
    }

    /**
     * @param facebookId the facebookId to set
     */
    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * @return the email, null when Facebook gave none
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
