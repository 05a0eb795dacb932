/*
 * Status response with flat errors that carries the user record; the user stays null unless set.
 */
package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.cmn.User;

public class UserDataResponse extends StatusResponseFlat {

    private static final long serialVersionUID = 5166243378926531839L;

    private User user;

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
    }
}
