// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host). The
// conversations live in memory, per user: a message sent is stored in the sender's conversation with
// the receiver and, unread, in the receiver's conversation with the sender, so each sees it when
// logged in on this device (a message to the logged-in user also reaches the message listeners).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> byUser = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private Map<String, EMConversation> of(String user) {
        Map<String, EMConversation> map = byUser.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            byUser.put(user, map);
        }
        return map;
    }

    private EMConversation conversation(String user, String id) {
        Map<String, EMConversation> map = of(user);
        EMConversation c = map.get(id);
        if (c == null) {
            c = new EMConversation(id);
            map.put(id, c);
        }
        return c;
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The conversations are already in memory. */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversation with id, or null when there is none (or nobody is logged in). */
    public synchronized EMConversation getConversation(String id) {
        String user = client.getCurrentUser();
        if (user == null || id == null) {
            return null;
        }
        return of(user).get(id);
    }

    /** The logged-in user's conversations by id, the latest message first. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return Collections.emptyMap();
        }
        List<EMConversation> list = new ArrayList<>(of(user).values());
        Collections.sort(list, (a, b) -> Long.compare(b.lastTime(), a.lastTime()));
        Map<String, EMConversation> result = new LinkedHashMap<>();
        for (EMConversation c : list) {
            result.put(c.conversationId(), c);
        }
        return result;
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        String user = client.getCurrentUser();
        return user != null && of(user).remove(id) != null;
    }

    /** Stores the message (see the top of this file); the message's from is the logged-in user. */
    public void sendMessage(EMMessage message) {
        List<EMMessageListener> listeners = null;
        synchronized (this) {
            String from = message.getFrom();
            String to = message.getTo();
            if (from == null || to == null) {
                return;
            }
            conversation(from, to).add(message);
            if (!from.equals(to)) {
                EMMessage received = message.receivedCopy();
                conversation(to, from).add(received);
                if (to.equals(client.getCurrentUser())) {
                    listeners = new ArrayList<>(messageListeners);
                    message = received;
                }
            }
        }
        if (listeners != null) {
            List<EMMessage> messages = Collections.singletonList(message);
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(messages);
            }
        }
    }

    /** Unread messages over all the logged-in user's conversations. */
    public synchronized int getUnreadMessageCount() {
        String user = client.getCurrentUser();
        if (user == null) {
            return 0;
        }
        int n = 0;
        for (EMConversation c : of(user).values()) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }
}
