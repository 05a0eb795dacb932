/*
 * Adds nothing to StatusResponseFlat; only the type distinguishes this response.
 */
package com.syrelia.android.client.webservices.cmn;

public class CrashLogResponse extends StatusResponseFlat {

    private static final long serialVersionUID = 7235315209915298649L;

}
