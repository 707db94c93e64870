/*
 * Mutable holder with no logic: a poster fills eventType and objectId through the setters before
 * posting, and objectId stays 0 if never set.
 */
package cn.beldarix.baseframe.basebean;

/**
 * EventBus event: open the user of a comment.
 */
public class CommentEvent {

    private String eventType;
    private int objectId;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }
}
