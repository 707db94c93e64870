// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit, not served by any registry): the
// EventBus event that hands the chosen music back to the recorder.
package com.tencent.qcloud.ugckit.module.effect.bgm;

import com.tencent.qcloud.ugckit.module.record.MusicInfo;

public class TcMusicInfoEvent {
    private String eventType;
    private MusicInfo musicInfo;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }
}
