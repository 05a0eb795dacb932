/*
 * Narrows a date-range request to one sport and one league, adding both ids to the token and dates
 * it inherits.
 */
package com.syrelia.android.client.webservices.cmn;

/**
 * The games of one league over a range of days. The ids are ints, as the %d of the path needs.
 */
public class GamesInLeagueRequest extends DateRequest {

    private static final long serialVersionUID = 7349210948527704415L;

    /**
     * Primitive, so an unset id stays 0 and would go into the path as 0.
     */
    private int sportId;

    private int leagueId;

    /**
     * @return the sportId
     */
    public int getSportId() {
        return sportId;
    }

    /**
     * @param sportId the sportId to set
     */
    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    /**
     * @return the leagueId
     */
    public int getLeagueId() {
        return leagueId;
    }

    /**
     * @param leagueId the leagueId to set
     */
    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }
}
