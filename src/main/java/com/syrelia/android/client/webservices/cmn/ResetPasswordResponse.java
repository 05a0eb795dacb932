/*
 * Adds nothing to StatusResponseFlat; only the type distinguishes this response.
 */
package com.syrelia.android.client.webservices.cmn;

public class ResetPasswordResponse extends StatusResponseFlat{
    
    private static final long serialVersionUID = -6109541926079738320L;
}
