/*
 * Status response with array-shaped errors that also carries two invitation texts, one for the
 * inviting user and one for the friend. Either text stays null unless it is set.
 */
package com.syrelia.android.client.webservices.cmn;

/**
 * The invitation's texts: one shown to the user to edit, one sent to the friend.
 */
public class InviteToSyreLiaResponse extends StatusResponseArrays {

    private static final long serialVersionUID = -1017538476823125740L;

    private String messageForUser;

    private String messageForFriend;

    /**
     * @return the messageForUser
     */
    public String getMessageForUser() {
        return messageForUser;
    }

    /**
     * @param messageForUser the messageForUser to set
     */
    public void setMessageForUser(String messageForUser) {
        this.messageForUser = messageForUser;
    }

    /**
     * @return the messageForFriend
     */
    public String getMessageForFriend() {
        return messageForFriend;
    }

    /**
     * @param messageForFriend the messageForFriend to set
     */
    public void setMessageForFriend(String messageForFriend) {
        this.messageForFriend = messageForFriend;
    }
}
