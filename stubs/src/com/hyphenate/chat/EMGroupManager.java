// Stand-in for the Easemob chat SDK (not served): in-memory groups. Joining adds the current user to a group
// (the group is made when first named), an application waits until the owner's side accepts or declines it,
// and the group lists answer from these records. An application is raised to the kept listeners (the owner's
// side: every party is this app) as onRequestToJoinReceived; no other event is raised.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private static final int GROUP_INVALID_ID = 600;
    private static final int USER_NOT_LOGIN = 201;

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager() {
    }

    private static String user() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(USER_NOT_LOGIN, "User is not logged in");
        }
        return user.toLowerCase();
    }

    private synchronized EMGroup group(String groupId, boolean create) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            if (!create || groupId == null || groupId.isEmpty()) {
                throw new HyphenateException(GROUP_INVALID_ID, "group " + groupId + " does not exist");
            }
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    /** The members of a group (none when it is unknown), for the chat manager's delivery. */
    synchronized List<String> membersOf(String groupId) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            return new ArrayList<>();
        }
        synchronized (group) {
            return new ArrayList<>(group.members);
        }
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** Everything is in memory already. */
    public void loadAllGroups() {
    }

    /** The groups the current user is a member of. */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> joined = new ArrayList<>();
        String user = EMClient.getInstance().getCurrentUser();
        if (user != null) {
            for (EMGroup group : groups.values()) {
                synchronized (group) {
                    if (group.members.contains(user.toLowerCase())) {
                        joined.add(group);
                    }
                }
            }
        }
        return joined;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        user();
        return getAllGroups();
    }

    public void asyncGetJoinedGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
        try {
            callback.onSuccess(getJoinedGroupsFromServer());
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    /** All known groups, the first pageSize of them (one page: the cursor of a next page is never needed here). */
    public synchronized EMCursor<EMGroup> getPublicGroupsFromServer(int pageSize, String cursor) throws HyphenateException {
        List<EMGroup> all = new ArrayList<>(groups.values());
        return new EMCursor<>(new ArrayList<>(all.subList(0, Math.min(all.size(), Math.max(0, pageSize)))));
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return group(groupId, false);
    }

    public void asyncGetGroupFromServer(String groupId, EMValueCallBack<EMGroup> callback) {
        try {
            callback.onSuccess(getGroupFromServer(groupId));
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    public void joinGroup(String groupId) throws HyphenateException {
        String user = user();
        EMGroup group = group(groupId, true);
        synchronized (group) {
            group.applicants.remove(user);
            group.members.add(user);
        }
    }

    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        String user = user();
        EMGroup group = group(groupId, true);
        synchronized (group) {
            if (group.members.contains(user)) {
                return;
            }
            group.applicants.add(user);
        }
        for (EMGroupChangeListener listener : listeners) {
            // The group-name argument gets the group id, because groups here have no name; the SDK
            // passes the group's name in this place.
            listener.onRequestToJoinReceived(groupId, groupId, user, reason);
        }
    }

    public void asyncAcceptApplication(String username, String groupId, EMCallBack callback) {
        try {
            String owner = user();
            EMGroup group = group(groupId, true);
            synchronized (group) {
                group.takeOwnershipIfUnowned(owner);
                group.applicants.remove(username.toLowerCase());
                group.members.add(username.toLowerCase());
            }
            callback.onSuccess();
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    public void asyncDeclineApplication(String username, String groupId, String reason, EMCallBack callback) {
        try {
            user();
            EMGroup group = group(groupId, true);
            synchronized (group) {
                group.applicants.remove(username.toLowerCase());
            }
            callback.onSuccess();
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        String user = user();
        EMGroup group = group(groupId, false);
        synchronized (group) {
            group.members.remove(user);
            group.blockedBy.remove(user);
        }
    }

    public void asyncLeaveGroup(String groupId, EMCallBack callback) {
        try {
            leaveGroup(groupId);
            callback.onSuccess();
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    public void asyncRemoveUserFromGroup(String groupId, String username, EMCallBack callback) {
        try {
            user();
            EMGroup group = group(groupId, false);
            synchronized (group) {
                // Any logged-in user can remove a member here, and the username does not have to
                // be in the group; the SDK's server refuses this unless the caller is the group's
                // owner or an admin.
                group.members.remove(username.toLowerCase());
            }
            callback.onSuccess();
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    public void asyncBlockGroupMessage(String groupId, EMCallBack callback) {
        setBlocked(groupId, true, callback);
    }

    public void asyncUnblockGroupMessage(String groupId, EMCallBack callback) {
        setBlocked(groupId, false, callback);
    }

    private void setBlocked(String groupId, boolean blocked, EMCallBack callback) {
        try {
            String user = user();
            EMGroup group = group(groupId, false);
            synchronized (group) {
                if (blocked) {
                    group.blockedBy.add(user);
                } else {
                    group.blockedBy.remove(user);
                }
            }
            callback.onSuccess();
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
        }
    }
}
