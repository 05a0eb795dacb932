/*
 * Holds one league as received in JSON, with an Integer availability flag exposed to callers as a
 * Boolean, and value-based equality so leagues can be compared and used as hash keys.
 */
package com.syrelia.android.client.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class League implements Serializable {

	private static final long serialVersionUID = 8316783240494630801L;

	private Integer leagueId;
	/**
	 * The JSON key sport fills sportId, and sport_url_off and sport_url_on below fill the two
	 * sport URL fields.
	 */
	@SerializedName("sport")
	private Integer sportId;
	private String name;
	private String shortName;
	private Integer isAvailable;
	private String imageUrlOff;
	private String imageUrlOn;
	@SerializedName("sport_url_off")
	private String sportUrlOff;
	@SerializedName("sport_url_on")
	private String sportUrlOn;

	public Integer getLeagueId() {
		return leagueId;
	}

	public void setLeagueId(Integer leagueId) {
		this.leagueId = leagueId;
	}

	public Integer getSportId() {
		return sportId;
	}

	public void setSportId(Integer sportId) {
		this.sportId = sportId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * null passes through as null; 0 reads as false and any other value as true.
	 */
	public Boolean getIsAvailable() {
		if (isAvailable == null)
			return null;
		else if (isAvailable == 0)
			return false;
		else
			return true;
	}

	/**
	 * Any nonzero value, for example 2 from the JSON, reads as true, but setting true back stores
	 * 1, so a get-then-set round trip can change the stored number.
	 */
	public void setIsAvailable(Boolean isAvailable) {
		if (isAvailable == null)
			this.isAvailable = null;
		else if (isAvailable)
			this.isAvailable = 1;
		else
			this.isAvailable = 0;
	}

	public String getImageUrlOff() {
		return imageUrlOff;
	}

	public void setImageUrlOff(String imageUrlOff) {
		this.imageUrlOff = imageUrlOff;
	}

	public String getImageUrlOn() {
		return imageUrlOn;
	}

	public void setImageUrlOn(String imageUrlOn) {
		this.imageUrlOn = imageUrlOn;
	}

	public String getSportUrlOff() {
		return sportUrlOff;
	}

	public void setSportUrlOff(String sportUrlOff) {
		this.sportUrlOff = sportUrlOff;
	}

	public String getSportUrlOn() {
		return sportUrlOn;
	}

	public void setSportUrlOn(String sportUrlOn) {
		this.sportUrlOn = sportUrlOn;
	}

	@Override
	public int hashCode() {
		// Uses a subset of the fields that equals compares, leaving out the two sport URLs; equal
		// leagues still hash alike, they only collide more often.
		return new HashCodeBuilder().append(imageUrlOff)
				.append(imageUrlOn).append(isAvailable)
				.append(leagueId).append(name)
				.append(shortName).append(sportId)
				.build();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof League))
			return false;
		League l = (League) obj;
		// Compares the raw Integer flag, so leagues holding 1 and 2 are unequal even though both
		// read as available.
		return new EqualsBuilder().append(imageUrlOff, l.imageUrlOff).append(imageUrlOn, l.imageUrlOn).append(isAvailable, l.isAvailable)
				.append(leagueId, l.leagueId).append(name, l.name).append(shortName, l.shortName).append(sportId, l.sportId).append(sportUrlOff, l.sportUrlOff)
				.append(sportUrlOn, l.sportUrlOn).build();
	}
}
