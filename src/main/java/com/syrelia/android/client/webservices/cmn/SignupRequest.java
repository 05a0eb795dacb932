/*
 * Request bean for creating an account, with an email, a nickname, a password and its
 * confirmation, an optional promo code and an optional Facebook token. Every field is stored as
 * given. The two passwords are not compared here, so any check that they match has to happen
 * before the request is sent.
 */
package com.syrelia.android.client.webservices.cmn;

import com.google.gson.annotations.SerializedName;
import com.syrelia.android.client.webservices.Request;

/**
 * A new account. The Facebook access token is set only for a sign-up through Facebook.
 */
public class SignupRequest implements Request {

    private static final long serialVersionUID = -6406893361938226040L;

    private String email;

    private String nickName;

    private String password;

    private String passwordConf;

    /**
     * Optional; stays null unless set.
     */
    private String promoCode;

    /**
     * Only this field has a fixed JSON key; the others follow whatever field naming the Gson
     * instance in use applies.
     */
    @SerializedName("fb_access_token")
    private String fbToken;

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
     * @return the nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * @param nickName the nickName to set
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    /**
     * @return the passwordConf
     */
    public String getPasswordConf() {
        return passwordConf;
    }

    /**
     * @param passwordConf the passwordConf to set
     */
    public void setPasswordConf(String passwordConf) {
        this.passwordConf = passwordConf;
    }

    /**
     * @return the promoCode
     */
    public String getPromoCode() {
        return promoCode;
    }

    /**
     * @param promoCode the promoCode to set
     */
    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    /**
     * @return the fbToken
     */
    public String getFbToken() {
        return fbToken;
    }

    /**
     * @param fbToken the fbToken to set
     */
    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }
}
