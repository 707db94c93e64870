/*
 * Mutable bean for one piece of music, with one getter and setter per field. It carries both a
 * numeric id and a string musicId, remote and local locations, and purchase data. Unset fields
 * keep Java defaults: 0, 0.0 or null.
 */
package cn.beldarix.baseframe.alivc.music;

/**
 * A piece of music on the record and edit screens.
 */
public class MusicFileBean {

    private int id;
    /**
     * Kept separately from the int id; neither one is derived from the other here.
     */
    private String musicId;
    private String title;
    private String artist;
    private String cover;
    private String url;
    /**
     * May be null when only url is known; callers decide which of the two to play.
     */
    private String path; // local file
    private int duration; // milliseconds
    private int collect;
    private double price;
    /**
     * An int flag rather than a boolean, so it is passed through exactly as it was set.
     */
    private int isPayed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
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
