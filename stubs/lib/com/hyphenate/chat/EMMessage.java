// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host): a text
// message.
package com.hyphenate.chat;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    private final String from;
    private final String to;
    private final EMTextMessageBody body;
    private final long msgTime;
    private final Direct direct;
    private boolean unread;

    private EMMessage(String from, String to, EMTextMessageBody body, long msgTime, Direct direct, boolean unread) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = msgTime;
        this.direct = direct;
        this.unread = unread;
    }

    /** A text message from the logged-in user to the user named to. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, new EMTextMessageBody(content),
                System.currentTimeMillis(), Direct.SEND, false);
    }

    /** The same message as its receiver holds it: unread. */
    EMMessage receivedCopy() {
        return new EMMessage(from, to, body, msgTime, Direct.RECEIVE, true);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public synchronized boolean isUnread() {
        return unread;
    }

    synchronized void setUnread(boolean unread) {
        this.unread = unread;
    }
}
