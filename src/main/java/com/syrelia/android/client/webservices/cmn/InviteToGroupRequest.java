/*
 * Adds a group id to the invitation request it extends; this id is held as a string, unlike the
 * int ids of the games requests.
 */
package com.syrelia.android.client.webservices.cmn;

/**
 * Invites a Facebook friend into one of the user's groups.
 */
public class InviteToGroupRequest extends InviteToSyreLiaRequest {

    private static final long serialVersionUID = -7914586061424870262L;

    private String groupId;

    /**
     * @return the groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
