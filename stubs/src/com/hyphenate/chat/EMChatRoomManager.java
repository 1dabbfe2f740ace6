// Stand-in for the Easemob chat SDK (not served): in-memory chat rooms; joining makes the room when first
// named and adds the current user. Listeners are kept; no other party ever raises an event.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final Map<String, EMChatRoom> rooms = new HashMap<>();
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager() {
    }

    /**
     * The callback runs on the caller's thread before this returns, whereas the Easemob SDK joins
     * through its server and calls back on another thread.
     */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            callback.onError(201, "User is not logged in");
            return;
        }
        if (roomId == null || roomId.isEmpty()) {
            callback.onError(702, "chat room id is empty");
            return;
        }
        EMChatRoom room;
        synchronized (this) {
            room = rooms.get(roomId);
            if (room == null) {
                room = new EMChatRoom(roomId);
                rooms.put(roomId, room);
            }
            room.members.add(user.toLowerCase());
        }
        callback.onSuccess(room);
    }

    public synchronized void leaveChatRoom(String roomId) {
        EMChatRoom room = roomId == null ? null : rooms.get(roomId);
        String user = EMClient.getInstance().getCurrentUser();
        if (room != null && user != null) {
            room.members.remove(user.toLowerCase());
        }
    }

    /** The members of a chat room (none when it is unknown), for the chat manager's delivery. */
    synchronized List<String> membersOf(String roomId) {
        EMChatRoom room = rooms.get(roomId);
        return room == null ? new ArrayList<String>() : new ArrayList<>(room.members);
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }
}
