package com.syrelia.android.client.webservices.cmn;

import java.io.Serializable;

public class Badge implements Serializable {

    private static final long serialVersionUID = -8115454159228412768L;

    private Integer badgeValue;

    private Integer tabNumber;

    /**
     * @return the badgeValue
     */
    public Integer getBadgeValue() {
        return badgeValue;
    }

    /**
     * @param badgeValue
     *            the badgeValue to set
     */
    public void setBadgeValue(Integer badgeValue) {
        this.badgeValue = badgeValue;
    }

    /**
     * @return the tabNumber
     */
    public Integer getTabNumber() {
        return tabNumber;
    }

    /**
     * @param tabNumber
     *            the tabNumber to set
     */
    public void setTabNumber(Integer tabNumber) {
        this.tabNumber = tabNumber;
    }

}
