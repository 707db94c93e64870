// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit, not served by any registry): the
// EventBus event by which the recorder asks the app to open its music screen.
package com.tencent.qcloud.ugckit.module.effect.bgm;

public class TcOpenMusicActEvent {
    private String eventType;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
