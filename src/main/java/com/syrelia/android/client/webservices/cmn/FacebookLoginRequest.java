/*
 * Request whose only data is a Facebook access token; unlike the sync request, it does not extend
 * TokenRequest.
 */
package com.syrelia.android.client.webservices.cmn;

import com.google.gson.annotations.SerializedName;
import com.syrelia.android.client.webservices.Request;

/**
 * Login request carrying a Facebook access token.
 */
public class FacebookLoginRequest implements Request {

  private static final long serialVersionUID = 1848988875307051564L;
  /**
   * Gson maps this field to the JSON key fb_access_token.
   */
  @SerializedName("fb_access_token")
  private String fbToken;

  public String getFbToken() {
    return fbToken;
  }

  public void setFbToken(String fbToken) {
    this.fbToken = fbToken;
  }
}
