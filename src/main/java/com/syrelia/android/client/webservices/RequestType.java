/*
 * HTTP methods an Operation can name; WebServiceTask builds requests only for GET and POST.
 */
package com.syrelia.android.client.webservices;

public enum RequestType {
	GET, POST, POST_WITH_FILE, PUT, DELETE;
}
