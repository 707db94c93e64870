/*
 * One track as a flat data object: id, name, author, cover and audio url, duration, a videoNum
 * count, a collect flag, a price and a paid flag. Both flags are ints rather than booleans, and
 * this class never interprets their values, so callers compare the numbers themselves.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A piece of music.
 */
public class MusicListInfoBean extends BaseDataBean {

    private int id;
    private String name;
    private String author;
    private String seal; // cover
    private String url;
    private int duration; // seconds
    /**
     * Count stored as given, 0 until set.
     */
    private int videoNum;
    /**
     * Int flag, 0 until set; it is never turned into a boolean here.
     */
    private int isCollect;
    /**
     * Price as a double with no rounding; 0.0 until set, which reads the same as free.
     */
    private double price;
    /**
     * Int flag like isCollect, stored as given with no check against price.
     */
    private int isPayed;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSeal() {
        return seal;
    }

    public void setSeal(String seal) {
        this.seal = seal;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIsPayed() {
        return isPayed;
    }

    public void setIsPayed(int isPayed) {
        this.isPayed = isPayed;
    }
}
