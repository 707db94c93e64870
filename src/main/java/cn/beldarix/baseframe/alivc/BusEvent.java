/*
 * Plain EventBus payload: a type code plus optional fields, set before posting and read by
 * subscribers. Unset fields keep Java defaults (0, or null for the Activity and path strings). It
 * holds a live Activity reference for as long as the event object is reachable.
 */
package cn.beldarix.baseframe.alivc;

import android.app.Activity;

/**
 * EventBus event from the short-video recorder and editor. Not the same class as basebean.BusEvent.
 */
public class BusEvent {

    private int type;
    private Activity activity;
    private int userId;
    private String mThumbnailPath;
    private String mOutputPathTemp;
    private long duration;
    private int musicId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Accessor names keep the field's m prefix, so callers use getmThumbnailPath and
     * setmThumbnailPath, and likewise for mOutputPathTemp.
     */
    public String getmThumbnailPath() {
        return mThumbnailPath;
    }

    public void setmThumbnailPath(String mThumbnailPath) {
        this.mThumbnailPath = mThumbnailPath;
    }

    public String getmOutputPathTemp() {
        return mOutputPathTemp;
    }

    public void setmOutputPathTemp(String mOutputPathTemp) {
        this.mOutputPathTemp = mOutputPathTemp;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }
}
