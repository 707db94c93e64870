/*
 * A mutable event that carries one selection from a picker back to the publishing screen. type
 * says which group of fields was filled, and the other fields keep their defaults of empty
 * strings, zero or null. The class holds only fields with plain getters and setters.
 */
package com.beldarix.helloapp.module.chat;

import cn.beldarix.baseframe.basebean.PersonInfoBean;

/**
 * 发布相关的选择结果（EventBus），type：1 话题，2 地点，3 商品链接，4 隐私，6 @用户，9 标签（用 topicId/topicName）
 * 隐私的选择还带 objectId 和 eventType（改某条视频的可见范围时）
 */
public class PublishEvent {

    /**
     * Receivers should branch on type before reading fields, since the unused fields hold defaults
     * rather than meaningful values.
     */
    private int type;

    /**
     * Location choice (type 2): the place's display name and its id.
     */
    private String addressName = "";
    private int addressId;

    /**
     * @-user choice (type 6): id, name, avatar and ateValue, plus the full profile in
     * personInfoBean, which is null unless it was set.
     */
    private int ateId;
    private String ateName = "";
    private String ateHeadIcon = "";
    private String ateValue = "";
    private PersonInfoBean personInfoBean;

    /**
     * Topic choice (type 1); the tag choice (type 9) reuses these two fields.
     */
    private int topicId;
    private String topicName = "";

    /**
     * Privacy choice (type 4): the option's text and its position in the option list.
     */
    private String yinsiName = "";
    private int yinsiIndex;

    /**
     * These also come with a privacy choice when it changes one video's visibility: that video's
     * id and the eventType string.
     */
    private int objectId;
    private String eventType = "";

    /**
     * Product link choice (type 3): the link and the product name.
     */
    private String goodUrl = "";
    private String goodName = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getAteId() {
        return ateId;
    }

    public void setAteId(int ateId) {
        this.ateId = ateId;
    }

    public String getAteName() {
        return ateName;
    }

    public void setAteName(String ateName) {
        this.ateName = ateName;
    }

    public String getAteHeadIcon() {
        return ateHeadIcon;
    }

    public void setAteHeadIcon(String ateHeadIcon) {
        this.ateHeadIcon = ateHeadIcon;
    }

    public String getAteValue() {
        return ateValue;
    }

    public void setAteValue(String ateValue) {
        this.ateValue = ateValue;
    }

    public PersonInfoBean getPersonInfoBean() {
        return personInfoBean;
    }

    public void setPersonInfoBean(PersonInfoBean personInfoBean) {
        this.personInfoBean = personInfoBean;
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

    public String getYinsiName() {
        return yinsiName;
    }

    public void setYinsiName(String yinsiName) {
        this.yinsiName = yinsiName;
    }

    public int getYinsiIndex() {
        return yinsiIndex;
    }

    public void setYinsiIndex(int yinsiIndex) {
        this.yinsiIndex = yinsiIndex;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getGoodUrl() {
        return goodUrl;
    }

    public void setGoodUrl(String goodUrl) {
        this.goodUrl = goodUrl;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }
}
