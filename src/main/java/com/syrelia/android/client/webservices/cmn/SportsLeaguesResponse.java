/*
 * Status response with flat errors that carries the leagues array, stored and returned without
 * copying.
 */
package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.cmn.League;

public class SportsLeaguesResponse extends StatusResponseFlat {

    private static final long serialVersionUID = -6032115904268117425L;

    private League[] leagues;

    /**
     * @return the leagues
     */
    public League[] getLeagues() {
        return leagues;
    }

    /**
     * @param leagues the leagues to set
     */
    public void setLeagues(League[] leagues) {
        this.leagues = leagues;
    }
}
