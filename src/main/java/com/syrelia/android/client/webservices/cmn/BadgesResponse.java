package com.syrelia.android.client.webservices.cmn;

public class BadgesResponse extends StatusResponseFlat {

    private static final long serialVersionUID = -4431509170427425539L;

    private Badge[] badges;

    /**
     * @return the badges
     */
    public Badge[] getBadges() {
        return badges;
    }

    /**
     * @param badges
     *            the badges to set
     */
    public void setBadges(Badge[] badges) {
        this.badges = badges;
    }

}
