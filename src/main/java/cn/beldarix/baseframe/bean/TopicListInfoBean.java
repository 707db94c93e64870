package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A topic or tag.
 */
public class TopicListInfoBean extends BaseDataBean {

    private int id;
    private String name;
    private String videoSeal;
    private int videoNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoSeal() {
        return videoSeal;
    }

    public void setVideoSeal(String videoSeal) {
        this.videoSeal = videoSeal;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }
}
