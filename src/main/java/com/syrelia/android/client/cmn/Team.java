/*
 * Serializable marker type for a team inside an event; it declares no fields.
 */
package com.syrelia.android.client.cmn;

import java.io.Serializable;

/**
 * An event's home or away team. The app reads nothing from it: the rows carry what is shown.
 */
public class Team implements Serializable {

	private static final long serialVersionUID = -5328871730941907187L;
}
