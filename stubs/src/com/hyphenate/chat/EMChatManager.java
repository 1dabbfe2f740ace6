// Stand-in for the Easemob chat SDK (not served): the in-process chat service. The store lives in memory, one set
// of conversations per user. sendMessage keeps the message in the sender's conversation with its recipient,
// reports it sent to its status callback, and puts an unread copy into the conversation of each recipient (the
// user of a one-to-one chat, the other members of a group or chat room). A recipient's listeners get the copies
// through onMessageReceived when that user logs in, as a real client gets messages that came while it was away.
// The sender's own listeners are not called for its sends: the app shows them from the send result. No network.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final Map<String, List<EMMessage>> waitingByUser = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private static String key(String user) {
        return user == null ? "" : user.toLowerCase();
    }

    private Map<String, EMConversation> store(String user) {
        Map<String, EMConversation> map = conversationsByUser.get(key(user));
        if (map == null) {
            map = new LinkedHashMap<>();
            conversationsByUser.put(key(user), map);
        }
        return map;
    }

    private Map<String, EMConversation> store() {
        return store(EMClient.getInstance().getCurrentUser());
    }

    private static EMConversation conversation(Map<String, EMConversation> store, String id, EMConversation.EMConversationType type) {
        EMConversation conversation = store.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            store.put(id, conversation);
        }
        return conversation;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * All work runs on the caller's thread and the status callback fires before this returns,
     * whereas the Easemob SDK sends in the background and calls back on its own thread.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String sender = EMClient.getInstance().getCurrentUser();
        if (sender == null) {
            if (callback != null) {
                callback.onError(201, "User is not logged in");
            }
            return;
        }
        EMConversation.EMConversationType type;
        Collection<String> recipients;
        switch (message.getChatType()) {
            case GroupChat:
                type = EMConversation.EMConversationType.GroupChat;
                recipients = EMClient.getInstance().groupManager().membersOf(message.getTo());
                break;
            case ChatRoom:
                type = EMConversation.EMConversationType.ChatRoom;
                recipients = EMClient.getInstance().chatroomManager().membersOf(message.getTo());
                break;
            default:
                type = EMConversation.EMConversationType.Chat;
                recipients = Collections.singletonList(key(message.getTo()));
        }
        synchronized (this) {
            conversation(store(sender), message.conversationId(), type).appendMessage(message);
            String copyConversationId = type == EMConversation.EMConversationType.Chat ? key(sender) : message.getTo();
            for (String recipient : recipients) {
                if (recipient.equals(key(sender))) {
                    continue;
                }
                EMMessage copy = message.receivedCopy(copyConversationId);
                conversation(store(recipient), copyConversationId, type).appendMessage(copy);
                List<EMMessage> waiting = waitingByUser.get(recipient);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    waitingByUser.put(recipient, waiting);
                }
                waiting.add(copy);
            }
        }
        if (callback != null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
    }

    /** Called by EMClient after a login: hands the messages that came for this user to the listeners. */
    void deliverWaitingMessages(String user) {
        List<EMMessage> waiting;
        synchronized (this) {
            waiting = waitingByUser.remove(key(user));
        }
        if (waiting != null && !waiting.isEmpty()) {
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(new ArrayList<>(waiting));
            }
        }
    }

    public synchronized EMConversation getConversation(String id) {
        return store().get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        if (id == null) {
            return null;
        }
        return createIfNotExists ? conversation(store(), id, type) : store().get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(store());
    }

    /** Everything is in memory already. */
    public void loadAllConversations() {
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation conversation = store().remove(id);
        if (conversation != null && deleteMessages) {
            conversation.clearAllMessages();
        }
        return conversation != null;
    }

    /** No network here: an attachment is "downloaded" when its file is on this device. */
    public void downloadAttachment(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            if (callback != null) {
                callback.onError(400, "message has no attachment");
            }
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        if (body.getLocalUrl() != null && new File(body.getLocalUrl()).exists()) {
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
            if (callback != null) {
                callback.onProgress(100, null);
                callback.onSuccess();
            }
        } else {
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
            if (callback != null) {
                callback.onError(400, "attachment is not on this device");
            }
        }
    }
}
