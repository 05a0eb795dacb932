package com.syrelia.android.client.webservices.cmn;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * Used to invite users who are not member of the syrelia from your facebook friends list.
 * 
 */

public class InviteToSyreLiaRequest extends TokenRequest {

  private static final long serialVersionUID = 4613586797459740385L;

  private String fbEmail;

  private @SerializedName("fb_id") String fbId;

  public InviteToSyreLiaRequest() {
  }

  /**
   * Argument order is email, user token, fbId; swapping the two plain strings still compiles.
   */
  public InviteToSyreLiaRequest(String email, String userToken, String fbId) {
    setFbEmail(email);
    setFbId(fbId);
    setToken(userToken);
  }

  /**
   * @return the fbEmail
   */
  public String getFbEmail() {
    return fbEmail;
  }

  /**
   * @param fbEmail the fbEmail to set
   */
  public void setFbEmail(String fbEmail) {
    this.fbEmail = fbEmail;
  }

  /**
   * @return the fbId
   */
  public String getFbId() {
    return fbId;
  }

  /**
   * @param fbId the fbId to set
   */
  public void setFbId(String fbId) {
    this.fbId = fbId;
  }

}
