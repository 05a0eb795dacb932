/*
 * Fills a path template with values read by reflection from a request object's fields, in the
 * order given by a names array. Fields are gathered from the object's class and every superclass,
 * string values are URL-encoded, and formatting uses Locale.US.
 */
package com.syrelia.android.client.webservices;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class URLParamManager {
	/**
	 * Returns urlString unchanged when the names array is null or the object has no fields at all.
	 */
	public static <T extends Request> String getStringWithParams(String urlString, T request, String[] orderedParamNames) throws Exception {
		if (orderedParamNames != null) {
			List<Field> fields = new ArrayList<Field>();
			gatherAllFields(request.getClass(), fields);
			if (fields.size() > 0) {
				Object[] fieldValues = getOrderedFieldValues(request, fields, orderedParamNames);
				for (int i = 0; i < fieldValues.length; i++) {
					// Only strings are encoded, so "a b" becomes "a+b". Numbers reach %d or %f
					// unchanged.
					if (fieldValues[i] instanceof String) {
						fieldValues[i] = URLEncoder.encode((String) fieldValues[i], Operation.PARAM_ENCODING);
					}
				}
				urlString = callStringFormat(urlString, fieldValues);
			}
		}
		return urlString;
	}

	/**
	 * Walks up to Object, so inherited fields can be named; a subclass's fields are listed before
	 * its superclass's.
	 */
	private static void gatherAllFields(Class<?> theClass, List<Field> fields) {
		for (Field f : theClass.getDeclaredFields()) {
			fields.add(f);
		}
		if (theClass.getSuperclass() != null) {
			gatherAllFields(theClass.getSuperclass(), fields);
		}
	}

	/**
	 * The array is made on the first match, with one slot per name, and each match fills the next
	 * slot.
	 */
	private static Object[] getOrderedFieldValues(Object request, List<Field> fields, String[] orderedParamNames) throws Exception {
		Object[] fieldValues = new Object[0];
		int counter = 0;
		for (String s : orderedParamNames) {
			for (Field f : fields) {
				if (f.getName().equals(s)) {
					// Lets private request fields be read.
					f.setAccessible(true);
					if (fieldValues.length == 0) {
						fieldValues = new Object[orderedParamNames.length];
					}
					fieldValues[counter++] = f.get(request);
				}
			}
		}
		return fieldValues;
	}

	private static String callStringFormat(String formatString, Object[] params) throws Exception {
		// Same as String.format(Locale.US, formatString, params), with params passed as the varargs
		// array, so numbers are written the same on every device (1.5, not 1,5).
		Method methodToInvoke = String.class.getMethod("format", new Class<?>[] { Locale.class, String.class, Object[].class });
		return (String) methodToInvoke.invoke(null, Locale.US, formatString, params);
	}
}
