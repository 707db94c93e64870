/*
 * One picker entry: a file path plus an isVideo flag that marks it as a video rather than a photo,
 * false by default.
 */
package cn.beldarix.baseframe.basebean;

public class PhotoListBean extends BaseDataBean {

    private String photoPath;
    private boolean isVideo;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        this.isVideo = video;
    }
}
