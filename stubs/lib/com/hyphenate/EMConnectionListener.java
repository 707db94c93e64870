// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host): told
// when the chat service is connected (at login; the stand-in never loses the connection).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();
}
