package cn.beldarix.baseframe.bean;

import com.tencent.qcloud.ugckit.module.record.MusicInfo;

/**
 * Sticky EventBus event: the music to record with.
 */
public class MusicRecordEvent {

    private MusicInfo musicInfo;

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }
}
