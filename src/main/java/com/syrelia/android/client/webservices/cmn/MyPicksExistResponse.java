package com.syrelia.android.client.webservices.cmn;

public class MyPicksExistResponse extends StatusResponseFlat {

  private static final long serialVersionUID = 6611701020207546223L;

  private boolean results;

  /**
   * @return the result
   */
  public boolean getResults() {
    return results;
  }

  /**
   * @param result the result to set
   */
  public void setResults(boolean result) {
    this.results = result;
  }
}
