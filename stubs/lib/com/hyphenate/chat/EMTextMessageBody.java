// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host): the text
// of a message.
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
