/*
 * Marker type for objects that Gson parses from replies and hands to a Callback.
 */
package com.syrelia.android.client.webservices;

import java.io.Serializable;

public interface Response extends Serializable {

}
