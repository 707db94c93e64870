package cn.beldarix.baseframe.bean;

/**
 * Sticky EventBus event: the music to record with.
 */
public class MusicRecordEvent {

    private Object musicInfo; // com.tencent.qcloud.ugckit.module.record.MusicInfo

    public Object getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(Object musicInfo) {
        this.musicInfo = musicInfo;
    }
}
