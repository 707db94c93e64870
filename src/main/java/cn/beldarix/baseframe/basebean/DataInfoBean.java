/*
 * Server bean for one item, extending BaseDataBean so it also carries the transient UI fields. It
 * has only getters and setters, each reading or writing one field directly, so lists and nested
 * beans come back by reference, not copied. Keys missing from the JSON leave numbers at 0 and
 * objects, strings and lists null.
 */
package cn.beldarix.baseframe.basebean;

import java.util.List;

/**
 * A post or video, and what the lists show of it.
 */
public class DataInfoBean extends BaseDataBean {

    /**
     * id is an int here, while KindInfoBean uses a String id.
     */
    private int id;
    private int type; // 0: a first-level comment
    /**
     * userId sits beside userInfo; either can be filled without the other.
     */
    private int userId;
    private PersonInfoBean userInfo;
    /**
     * Nested bean of this same class, so one item can carry another; null when the key is absent.
     */
    private DataInfoBean informationInfo;
    /**
     * title, content and description are three separate text fields with no fallback between them;
     * a getter returns null for any that was never set.
     */
    private String title;
    private String content;
    private String photo;
    /**
     * url and photo are plain strings; this class does no URL parsing or checks.
     */
    private String url;
    private String description;
    /**
     * Kept as a long; nothing here converts it.
     */
    private long createTime;
    /**
     * isVote, isPraise and isCare are int flags, not booleans, and read as 0 when absent; compare
     * them as numbers.
     */
    private int isVote;
    private int isPraise;
    /**
     * praiseNum and commentNum are Strings, unlike supportNum and opposeNum, so they hold the
     * count text as sent and can't be added to without parsing.
     */
    private String praiseNum;
    private String commentNum;
    private int isCare;
    /**
     * supportNum and opposeNum are ints and start at 0.
     */
    private int supportNum;
    private int opposeNum;
    /**
     * currentOnlineNum is an int count with no link to the other counts.
     */
    private int currentOnlineNum;
    /**
     * voteList and atInfo hold PersonInfoBean entries; the getters return the stored lists
     * themselves, so edits through them change this bean.
     */
    private List<PersonInfoBean> voteList;
    private List<PersonInfoBean> atInfo;
    /**
     * widthImg and heightImg are not transient, unlike BaseDataBean's UI fields, so Gson still
     * writes them when this bean is serialized and reads them if the keys exist.
     */
    private int widthImg; // local: measured image size
    private int heightImg; // local: measured image size
    /**
     * musicId, topicId, tagId and categoryId each pair with a name field; the id and its name are
     * set independently and nothing keeps them in step.
     */
    private int musicId;
    private String musicName;
    private int topicId;
    private String topicName;
    private int tagId;
    private String tagName;
    /**
     * externalName and externalUrl form a separate link pair.
     */
    private String externalName;
    private String externalUrl;
    /**
     * isPrivate and isOpenFlag are int flags like isVote, defaulting to 0.
     */
    private int isPrivate;
    private int isOpenFlag;
    private double money;
    /**
     * lat and lon default to 0.0 when the keys are absent.
     */
    private double lat;
    private double lon;
    /**
     * address and localCity are separate strings; nothing here derives one from the other.
     */
    private String address;
    private String localCity;
    private int visibilityMode; // 0 public, 1 friends, 2 only me
    private int categoryId;
    private String categoryName;
    /**
     * duration is a long and delayTime a String, so the two time values are held in different
     * forms.
     */
    private long duration;
    private String delayTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public PersonInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the nested bean as stored, possibly null.
     */
    public DataInfoBean getInformationInfo() {
        return informationInfo;
    }

    public void setInformationInfo(DataInfoBean informationInfo) {
        this.informationInfo = informationInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public int getOpposeNum() {
        return opposeNum;
    }

    public void setOpposeNum(int opposeNum) {
        this.opposeNum = opposeNum;
    }

    public int getCurrentOnlineNum() {
        return currentOnlineNum;
    }

    public void setCurrentOnlineNum(int currentOnlineNum) {
        this.currentOnlineNum = currentOnlineNum;
    }

    public List<PersonInfoBean> getVoteList() {
        return voteList;
    }

    public void setVoteList(List<PersonInfoBean> voteList) {
        this.voteList = voteList;
    }

    public List<PersonInfoBean> getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(List<PersonInfoBean> atInfo) {
        this.atInfo = atInfo;
    }

    public int getWidthImg() {
        return widthImg;
    }

    public void setWidthImg(int widthImg) {
        this.widthImg = widthImg;
    }

    public int getHeightImg() {
        return heightImg;
    }

    public void setHeightImg(int heightImg) {
        this.heightImg = heightImg;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getExternalName() {
        return externalName;
    }

    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getIsOpenFlag() {
        return isOpenFlag;
    }

    public void setIsOpenFlag(int isOpenFlag) {
        this.isOpenFlag = isOpenFlag;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public int getVisibilityMode() {
        return visibilityMode;
    }

    /**
     * Stores any int; the 0, 1, 2 meanings in the field comment are not checked here.
     */
    public void setVisibilityMode(int visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }
}
