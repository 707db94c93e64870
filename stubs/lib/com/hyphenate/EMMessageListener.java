// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host): told of
// the messages that reach the logged-in user.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
