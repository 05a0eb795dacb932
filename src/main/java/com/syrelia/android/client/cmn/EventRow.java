/*
 * Serializable value object for one displayed line of an event, so it can be stored or passed
 * along with the event that holds it.
 */
package com.syrelia.android.client.cmn;

import java.io.Serializable;

/**
 * One line of an event's tile: its text and colours, hex without a leading '#' (e.g. "FF0000").
 */
public class EventRow implements Serializable {

	/**
	 * Fixed so that rows serialized earlier stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 6020945218838916032L;

	private String text;
	private String outerColor;
	private String innerColor;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getOuterColor() {
		return outerColor;
	}

	public void setOuterColor(String outerColor) {
		this.outerColor = outerColor;
	}

	public String getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(String innerColor) {
		this.innerColor = innerColor;
	}
}
