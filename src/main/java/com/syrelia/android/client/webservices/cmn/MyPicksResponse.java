package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.cmn.GamesResult;

/**
 * 
 * All the response data after getting games from my picks list is wrapped in this object
 * 
 */
public class MyPicksResponse extends StatusResponseFlat {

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
