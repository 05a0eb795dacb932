/*
 * Serializable holder for an array of events; the setter stores the array it is given and the
 * getter returns that same array, without copying.
 */
package com.syrelia.android.client.cmn;

import java.io.Serializable;

/**
 * One group of events in a games or my-picks response.
 */
public class GamesResult implements Serializable {

	private static final long serialVersionUID = -1474096624035946257L;

	private Event[] events;

	public Event[] getEvents() {
		return events;
	}

	public void setEvents(Event[] events) {
		this.events = events;
	}
}
