/*
 * Plain bean with getters and setters only. No field is checked or defaulted, so every getter may
 * return null.
 */
package com.syrelia.android.client.cmn;

import java.io.Serializable;

/**
 * The signed-in player as the server sends it (nickname, full_name, available_points,
 * facebook_id). UserPrefs keeps it as JSON.
 */
public class User implements Serializable {

	/**
	 * Fixed so that users serialized earlier stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 3190622151284739466L;

	private String nickname;
	private String fullName;
	/**
	 * Boxed, so a missing key stays null and UserPrefs keeps the points it had.
	 */
	private Integer availablePoints;
	/**
	 * Null or empty while no Facebook account is linked.
	 */
	private String facebookId;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Callers must check for null before unboxing, because converting a null Integer to int throws
	 * NullPointerException.
	 */
	public Integer getAvailablePoints() {
		return availablePoints;
	}

	public void setAvailablePoints(Integer availablePoints) {
		this.availablePoints = availablePoints;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}
}
