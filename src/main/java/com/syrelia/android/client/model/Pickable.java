/*
 * Immutable pair of a server id and a type code. The helper maps a tournament flag to the stored
 * code: true gives 2 and false gives 1.
 */
package com.syrelia.android.client.model;

/**
 * A picked event or tournament, as PickableDbHelper stores it: its server id and its type.
 */
public class Pickable {

	public static final int TYPE_EVENT = 1;
	public static final int TYPE_TOURNAMENT = 2;

	private final int serverId;
	private final int type;

	public Pickable(int serverId, int type) {
		this.serverId = serverId;
		this.type = type;
	}

	/**
	 * @return the type stored for a pick: TYPE_TOURNAMENT or TYPE_EVENT
	 */
	public static int getType(boolean isTournament) {
		return isTournament ? TYPE_TOURNAMENT : TYPE_EVENT;
	}
}
