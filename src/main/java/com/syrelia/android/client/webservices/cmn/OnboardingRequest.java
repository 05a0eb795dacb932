/*
 * Adds nothing to TokenRequest; only the type distinguishes this request.
 */
package com.syrelia.android.client.webservices.cmn;

public class OnboardingRequest extends TokenRequest {

    private static final long serialVersionUID = 1101729743271974502L;
}
