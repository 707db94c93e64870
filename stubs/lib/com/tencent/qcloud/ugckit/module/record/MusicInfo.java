// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit, not served by any registry): the
// background music chosen for a recording.
package com.tencent.qcloud.ugckit.module.record;

public class MusicInfo {
    public String path;
    public String name;
    public String cover;
    /** Length in milliseconds. */
    public int duration;
    public int musicId;
    /** Where the chosen part starts, in milliseconds. */
    public int startTime;
    /** The row of the music list it was chosen from. */
    public int position;
}
