// Stand-in for the Easemob IM SDK (com.hyphenate): a group, made in this process by EMServer.createGroup.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    private final List<String> adminList;
    private final List<String> members;
    private final String extension;

    EMGroup(String groupId, String groupName, String owner, List<String> adminList, List<String> members,
            String extension) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.adminList = new ArrayList<>(adminList);
        this.members = new ArrayList<>(members);
        this.extension = extension;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getAdminList() {
        return new ArrayList<>(adminList);
    }

    /** The members other than the owner and the admins. */
    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    /** Everyone in the group: owner, admins and members. */
    public int getMemberCount() {
        return 1 + adminList.size() + members.size();
    }

    public String getExtension() {
        return extension;
    }
}
