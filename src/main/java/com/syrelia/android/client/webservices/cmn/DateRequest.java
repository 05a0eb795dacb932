/*
 * Adds a start day and an end day to a token request. Both are plain strings, so nothing here
 * checks the yyyy-MM-dd format or that the start does not come after the end; the caller has to
 * ensure both.
 */
package com.syrelia.android.client.webservices.cmn;

/**
 * A token request for a range of days, each date as yyyy-MM-dd.
 */
public class DateRequest extends TokenRequest {

    private static final long serialVersionUID = -2187004373785315306L;

    private String startDate;

    private String endDate;

    /**
     * @return the startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * @return the endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
