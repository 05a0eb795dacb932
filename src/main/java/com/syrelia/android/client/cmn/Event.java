/*
 * Plain data holder for one sports event as received in JSON, with snake_case keys mapped onto
 * camelCase fields through Gson's SerializedName. The accessors store and return values unchanged:
 * dates stay unparsed strings and the promotion flags stay Integers, so callers do their own
 * conversion. Each event carries its two teams and its row arrays, and the whole object graph can
 * go through Java serialization.
 */
package com.syrelia.android.client.cmn;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Event implements Serializable {
	
	/**
	 * Fixed UID keeps earlier serialized instances readable while fields stay compatible.
	 */
	private static final long serialVersionUID = -2337139035833721010L;
	/**
	 * With Gson's default naming, fields without SerializedName, such as this one, sport, status,
	 * rows and points, match JSON keys spelled exactly like the field.
	 */
	private Integer id;
	@SerializedName("sponsor_logo") private String sponsorLogo;
	@SerializedName("sponsor_id") private String sponsorID;
	@SerializedName("row_view_type") private String rowViewType;
	@SerializedName("status_url") private String statusUrl;
	/**
	 * The three date fields are raw strings with no format check here, so a malformed value only
	 * fails where a caller parses it.
	 */
	@SerializedName("start_date") private String startDate;
	@SerializedName("bet_start_date") private String betStartDate;
	@SerializedName("bet_end_date") private String betEndDate;
	/**
	 * Kept as a raw Integer, unlike League's availability flag, which is exposed as a Boolean;
	 * callers decide for themselves how to read 0 and other values.
	 */
	@SerializedName("promote_locally") private Integer promoteLocaly;
	@SerializedName("promote_nationally") private Integer promoteNationally;
	private Integer sport;
	@SerializedName("tournament_name") private String tournamentName;
	@SerializedName("tournament_stage_name") private String tournamentStageName;
	@SerializedName("tournament_stage_type") private String tournamentStageType;
	@SerializedName("tournament_stage_event_id") private String tournamentStageEventId;
	private String status;
	@SerializedName("status_text") private String statusText;
	@SerializedName("games_status") private String gamesStatus;
	@SerializedName("games_status_text") private String gamesStatusText;
	/**
	 * Java serialization of an Event also writes these nested objects, so Team, like EventRows,
	 * must implement Serializable or writing an Event throws NotSerializableException.
	 */
	@SerializedName("home_team") private Team homeTeam;
	@SerializedName("away_team") private Team awayTeam;
	/**
	 * Stays null when the response has no rows key, so callers must check it before reading either
	 * row array.
	 */
	private EventRows rows;
	/**
	 * Boxed like the other numbers, so a missing value reads back as null and unboxing it into an
	 * int throws NullPointerException.
	 */
	private Integer points;
	
	public Integer getPoints() {
		return points;
	}
	public void setPoints(Integer points) {
		this.points = points;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getBetStartDate() {
		return betStartDate;
	}
	public void setBetStartDate(String betStartDate) {
		this.betStartDate = betStartDate;
	}
	public String getBetEndDate() {
		return betEndDate;
	}
	public void setBetEndDate(String betEndDate) {
		this.betEndDate = betEndDate;
	}
	public Integer getPromoteLocaly() {
		return promoteLocaly;
	}
	public void setPromoteLocaly(Integer promoteLocaly) {
		this.promoteLocaly = promoteLocaly;
	}
	public Integer getPromoteNationally() {
		return promoteNationally;
	}
	public void setPromoteNationally(Integer promoteNationally) {
		this.promoteNationally = promoteNationally;
	}
	public Integer getSport() {
		return sport;
	}
	public void setSport(Integer sport) {
		this.sport = sport;
	}
	public String getTournamentName() {
		return tournamentName;
	}
	public void setTournamentName(String tournamentName) {
		this.tournamentName = tournamentName;
	}
	public String getTournamentStageName() {
		return tournamentStageName;
	}
	public void setTournamentStageName(String tournamentStageName) {
		this.tournamentStageName = tournamentStageName;
	}
	public String getTournamentStageType() {
		return tournamentStageType;
	}
	public void setTournamentStageType(String tournamentStageType) {
		this.tournamentStageType = tournamentStageType;
	}
	public String getTournamentStageEventId() {
		return tournamentStageEventId;
	}
	public void setTournamentStageEventId(String tournamentStageEventId) {
		this.tournamentStageEventId = tournamentStageEventId;
	}
	public Team getAwayTeam() {
		return awayTeam;
	}
	public void setAwayTeam(Team awayTeam) {
		this.awayTeam = awayTeam;
	}
	public Team getHomeTeam() {
		return homeTeam;
	}
	public void setHomeTeam(Team homeTeam) {
		this.homeTeam = homeTeam;
	}
	public String getSponsorLogo() {
		return sponsorLogo;
	}

	public void setSponsorLogo(String sponsorLogo) {
		this.sponsorLogo = sponsorLogo;
	}

	public String getSponsorID() {
		return sponsorID;
	}

	public void setSponsorID(String sponsorID) {
		this.sponsorID = sponsorID;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatusText() {
		return statusText;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	public String getGamesStatus() {
		return gamesStatus;
	}

	public void setGamesStatus(String gamesStatus) {
		this.gamesStatus = gamesStatus;
	}

	public String getGamesStatusText() {
		return gamesStatusText;
	}
	public void setGamesStatusText(String gamesStatusText) {
		this.gamesStatusText = gamesStatusText;
	}
	public String getRowViewType() {
		return rowViewType;
	}
	public void setRowViewType(String rowViewType) {
		this.rowViewType = rowViewType;
	}
	/**
	 * Returns the held object itself, so changes made through it show up in this event.
	 */
	public EventRows getRows() {
		return rows;
	}
	public void setRows(EventRows rows) {
		this.rows = rows;
	}
	public String getStatusUrl() {
		return statusUrl;
	}
	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}

}
