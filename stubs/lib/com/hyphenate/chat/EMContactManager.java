// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host): the one
// contact listener is only kept (no contact events).
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

public class EMContactManager {
    private EMContactListener listener;

    public synchronized void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    public synchronized void removeContactListener(EMContactListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }
}
