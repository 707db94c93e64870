/*
 * Carries one picked photo path with the requestCode and eventType the poster set, so a receiver
 * can match both before using the photo.
 */
package cn.beldarix.baseframe.basebean;

/**
 * EventBus event from the photo picker.
 */
public class PhotoSelectEvent {

    private String eventType; // the posting screen's hashCode().toString()
    /**
     * requestCode defaults to 0 if the poster never sets it.
     */
    private int requestCode;
    private String photo;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
