/*
 * TokenRequest that also carries a Facebook access token.
 */
package com.syrelia.android.client.webservices.cmn;

import com.google.gson.annotations.SerializedName;

public class FacebookSyncRequest extends TokenRequest {

  private static final long serialVersionUID = -7771803188751840711L;
  /**
   * Gson names this field fb_access_token, the same key the login request uses.
   */
  private @SerializedName("fb_access_token") String fbToken;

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
