/*
 * Adds nothing to StatusResponseArrays, so errors are held as ErrorArrays.
 */
package com.syrelia.android.client.webservices.cmn;

public class FacebookSyncResponse extends StatusResponseArrays {

  private static final long serialVersionUID = -9221759953822463875L;

}
