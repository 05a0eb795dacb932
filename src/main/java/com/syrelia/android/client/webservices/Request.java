/*
 * Marker type for request objects whose fields supply URL parameters and POST bodies.
 */
package com.syrelia.android.client.webservices;

import java.io.Serializable;

public interface Request extends Serializable {

}
