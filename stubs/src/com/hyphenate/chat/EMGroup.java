// Stand-in for the Easemob chat SDK (not served): an in-memory group with its owner and members. A group first
// named by a join has no known owner ("") until a user accepts an application to it.
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SDK's group also gives its name, description and member list; this one offers only its id,
 * its owner and the block flag.
 */
public class EMGroup {
    private final String groupId;
    private String owner = "";
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> applicants = new LinkedHashSet<>();
    final Set<String> blockedBy = new LinkedHashSet<>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public synchronized String getOwner() {
        return owner;
    }

    synchronized void takeOwnershipIfUnowned(String user) {
        if (owner.isEmpty()) {
            owner = user;
            members.add(user);
        }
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
