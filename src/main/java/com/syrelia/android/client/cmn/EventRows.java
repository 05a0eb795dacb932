package com.syrelia.android.client.cmn;

import java.io.Serializable;

/**
 * Two row arrays; either stays null when its key is absent from the JSON.
 */
public class EventRows implements Serializable {

	private static final long serialVersionUID = -3864382421599969346L;

	private EventRow first[];
	private EventRow second[];

	public EventRow[] getFirst() {
		return first;
	}

	public void setFirst(EventRow[] first) {
		this.first = first;
	}

	public EventRow[] getSecond() {
		return second;
	}

	public void setSecond(EventRow[] second) {
		this.second = second;
	}

}
