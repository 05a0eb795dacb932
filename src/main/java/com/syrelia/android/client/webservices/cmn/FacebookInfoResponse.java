package com.syrelia.android.client.webservices.cmn;

import com.google.gson.annotations.SerializedName;

/**
 * Reuses the LoginFacebook fields and adds the username.
 */
public class FacebookInfoResponse extends LoginFacebook {
    private static final long serialVersionUID = -242700898723969177L;

    @SerializedName("username")
    private String fbUsername;

    /**
     * @return the fbUsername
     */
    public String getFbUsername() {
        return fbUsername;
    }

    /**
     * @param fbUsername the fbUsername to set
     */
    public void setFbUsername(String fbUsername) {
        this.fbUsername = fbUsername;
    }

    /**
     * @return the email, or an empty string when it is missing or has no "@"
     */
    @Override
    public String getEmail() {
        String email = super.getEmail();
        // The only check is for an "@", so "a@b" passes while "user.example.com" becomes "".
        if (email == null || !email.contains("@")) {
            email = "";
        }
        return email;
    }

}
