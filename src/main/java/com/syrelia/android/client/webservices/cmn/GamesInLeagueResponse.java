package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.cmn.GamesResult;

/**
 * 
 * all the response data after getting games from games list in league request is wrapped in this object
 */
public class GamesInLeagueResponse extends StatusResponseFlat {

  private static final long serialVersionUID = 472614658008603458L;

  private GamesResult[] results;

  /**
   * @return the results
   */
  public GamesResult[] getResults() {
    return results;
  }

  /**
   * @param results the results to set
   */
  public void setResults(GamesResult[] results) {
    this.results = results;
  }
}
