// Stand-in for the Easemob chat SDK (not served): the groups whose messages are not pushed, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMPushManager {
    private final Set<String> noPushGroups = new LinkedHashSet<>();

    EMPushManager() {
    }

    public synchronized void updatePushServiceForGroup(List<String> groupIds, boolean noPush) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(201, "User is not logged in");
        }
        if (noPush) {
            noPushGroups.addAll(groupIds);
        } else {
            noPushGroups.removeAll(groupIds);
        }
    }

    public synchronized List<String> getNoPushGroups() {
        return new ArrayList<>(noPushGroups);
    }
}
