// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host). No chat
// server is reached: login only records who is logged in, and the conversations are kept in memory
// for the life of the process (see EMChatManager), per user.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Logs in any non-empty user name (there is no account to check); the callback runs at once. */
    public void login(String userName, String password, EMCallBack callBack) {
        if (userName == null || userName.isEmpty() || "0".equals(userName)) {
            callBack.onError(101, "invalid user name");
            return;
        }
        List<EMConnectionListener> listeners;
        synchronized (this) {
            currentUser = userName;
            listeners = new ArrayList<>(connectionListeners);
        }
        callBack.onSuccess();
        for (EMConnectionListener listener : listeners) {
            listener.onConnected();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        synchronized (this) {
            currentUser = null;
        }
        callBack.onSuccess();
    }

    /** The logged-in user name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
