/*
 * Adds nothing to DateRequest; only the type distinguishes this request.
 */
package com.syrelia.android.client.webservices.cmn;

public class MyPicksRequest extends DateRequest {

  private static final long serialVersionUID = -4789100630177997378L;
}
