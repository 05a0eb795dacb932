/*
 * Serializable value object for one onboarding card: an image path, a title, two text rows, a
 * rewards flag and the ids of a league and its sport. Every field is set and read only through
 * plain accessors, with no checks or defaults.
 */
package com.syrelia.android.client.cmn;

import java.io.Serializable;

/**
 * One onboarding item: a league to play, or the rewards when isRewards is true.
 */
public class Onboarding implements Serializable {

	/**
	 * Fixed so that cards serialized earlier stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1937467106413573805L;

	/**
	 * A path on the server's domain.
	 */
	private String imageUrl;
	private String title;
	private String firstRow;
	private String secondRow;
	private boolean isRewards;
	/**
	 * Both ids are primitive ints, so they stay 0 until set.
	 */
	private int leagueId;
	private int sportId;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstRow() {
		return firstRow;
	}

	public void setFirstRow(String firstRow) {
		this.firstRow = firstRow;
	}

	public String getSecondRow() {
		return secondRow;
	}

	public void setSecondRow(String secondRow) {
		this.secondRow = secondRow;
	}

	public boolean isRewards() {
		return isRewards;
	}

	public void setRewards(boolean isRewards) {
		this.isRewards = isRewards;
	}

	public int getLeagueId() {
		return leagueId;
	}

	public void setLeagueId(int leagueId) {
		this.leagueId = leagueId;
	}

	public int getSportId() {
		return sportId;
	}

	public void setSportId(int sportId) {
		this.sportId = sportId;
	}
}
