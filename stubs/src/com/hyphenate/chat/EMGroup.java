// Stand-in for the Easemob chat SDK (not served): an in-memory group with its owner and members.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    private String owner;
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> applicants = new LinkedHashSet<>();
    final Set<String> blockedBy = new LinkedHashSet<>();

    EMGroup(String groupId, String owner) {
        this.groupId = groupId;
        this.owner = owner;
        if (owner != null) {
            members.add(owner);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupId;
    }

    public String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    /** Whether the current user has blocked this group's messages. */
    public synchronized boolean isMsgBlocked() {
        String user = EMClient.getInstance().getCurrentUser();
        return user != null && blockedBy.contains(user.toLowerCase());
    }

    @Override
    public String toString() {
        return "group{id:" + groupId + ", owner:" + owner + ", members:" + members + "}";
    }
}
