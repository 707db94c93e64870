/*
 * Holds one user's profile as filled by Gson from JSON, where @SerializedName alternates let the
 * same class read responses that name a field in different ways. Several getters change the bean
 * as they read it. Empty counters read as "0". An empty nickname is replaced by a generated name
 * and stored. Nested objects and lists are created on first access and kept. id and userId copy
 * each other when one is zero. Two nested static classes carry the member and wallet sub-objects,
 * with their X-suffixed fields mapped back to plain JSON keys.
 */
package cn.beldarix.baseframe.basebean;

import android.text.TextUtils;

import cn.beldarix.baseframe.R;
import cn.beldarix.baseframe.base.App;
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PersonInfoBean extends BaseDataBean {

    private int id;
    /**
     * Reads any of "nickname", "userName" or "name", but is written out under "nickname". If a
     * response carries more than one of these keys, only one value ends up in the field.
     */
    @SerializedName(alternate = {"userName", "name"}, value = "nickname")
    private String nickname;
    /**
     * The field and its accessors are called account, yet the primary JSON key is "phone" with
     * "account" as the alternate, so serialization writes "phone".
     */
    @SerializedName(alternate = "account", value = "phone")
    private String account;
    /**
     * Reads "headIcon", "userHeadIcon" or "userHeadUrl" into one field; getHeadIcon applies no
     * default and can return null.
     */
    @SerializedName(alternate = {"userHeadIcon", "userHeadUrl"}, value = "headIcon")
    private String headIcon;
    private int age;
    private int sex;
    @SerializedName(alternate = {"userSign", "userIntro"}, value = "sign")
    private String sign;
    private String username;
    private String password;
    /**
     * Reads "birthday" or "birthdayStr" and is kept as a string; nothing here parses or checks the
     * format.
     */
    @SerializedName(alternate = "birthdayStr", value = "birthday")
    private String birthday; // 出生日期
    private String cardNo;//身份证号
    private String cardBack;//身份证反面照片
    private String cardJust;//身份证正面照片
    private String realName;//真实姓名
    private String constellation;//星座
    private String extraFile;//补全文件
    private int isMerchant;//是否为商家用户
    /**
     * Created empty on first getShopInfo call when the response had no such object, so callers
     * never receive null from the getter.
     */
    private ShopDetailInfoBeanBusiness shopInfo;//当前用户经营的店铺信息
    private ShopDetailInfoBeanBusiness minShopInfo;//当前用户经营的新店铺信息
    private String content;
    /**
     * Accepts "fansNum", "userFansNum" and "fanssNum" as they stand. It is stored as a string, and
     * getFansNum maps null or empty to "0".
     */
    @SerializedName(alternate = {"userFansNum", "fanssNum"}, value = "fansNum")
    private String fansNum;
    /**
     * The field is caresNum but the primary JSON key is "careNum", with "caresNum" only as the
     * alternate; renaming either side changes which responses fill it.
     */
    @SerializedName(alternate = "caresNum", value = "careNum")
    private String caresNum;
    private String pictureWall;
    private String praiseNum;

    private int level;//等级
    private String levelSign;//說明簽名
    /**
     * Read from the top-level "empiric" key and separate from WalletInfoBean.empiric, which comes
     * from the nested wallet object.
     */
    private int empiric;//經驗值
    private int needEmpiric;//達到下個等級需要的經驗值
    private String discountDes;

    /**
     * Null until the response contains a wallet object or getWalletInfo creates an empty one.
     */
    private WalletInfoBean walletInfo;//钱包信息
    private int vipStatus;
    private String likeNum;
    private String address; // 居住地
    private String vipTime;
    private String voiceSign;
    private int voiceSignDuration;
    private ArrayList<String> informationPhoto;
    /**
     * Top-level "balance" only; WalletInfoBean.balanceX is filled from the nested wallet's own
     * "balance" key and is never synced with this one.
     */
    private double balance;
    private ArrayList<String> tagNameList;
    private int receiveMsgType;
    private int autoPassChat;
    private int merchantNotice;
    private int shopNotice;
    private int isNotice;
    private int isBanStrangerComment;
    private long expireTime;
    // 本地经纬度
    private double lon;
    private double lat;
    private String localCity;

    //距离
    private double distance;

    private int isCare;//是否关注

    // 婚恋信息
    private String work;
    private int isChat;
    private int matchSex;
    private int matchRange;
    private int professionId;
    private String professionName;
    private int matchAgeMin;
    private int matchAgeMax;
    private int durationLikeNum;
    private String matchLocalCity;
    private double matchLon;
    private double matchLat;
    private String categoryId;
    private int healthType;
    private int isHideMatch;
    /**
     * Kept in step with id only through getId and getUserId, which copy whichever of the two is
     * nonzero into the other when it is zero.
     */
    private int userId;
    private int isLike;
    private String remark;
    private int status;
    private int type;
    private float scaleX;
    private float scaleY;
    private long createTime;
    private int superLoveTotalNum;

    private int totalOnlineDuration;//累计在线时长
    private int isCanVerify;//是否可以发起认证
    private int totalVerifyIncomeStarlight;//累计获得星光值

    private VipInfoBean vipInfo;//会员信息
    private int isShield;//是否屏蔽

    // 是否缓存用户信息
    private boolean isCached;

    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLevelSign() {
        return levelSign;
    }

    public void setLevelSign(String levelSign) {
        this.levelSign = levelSign;
    }

    public int getNeedEmpiric() {
        return needEmpiric;
    }

    public void setNeedEmpiric(int needEmpiric) {
        this.needEmpiric = needEmpiric;
    }

    public int getEmpiric() {
        return empiric;
    }

    public void setEmpiric(int empiric) {
        this.empiric = empiric;
    }


    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    public String getCardJust() {
        return cardJust;
    }

    public void setCardJust(String cardJust) {
        this.cardJust = cardJust;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getExtraFile() {
        return extraFile;
    }

    public void setExtraFile(String extraFile) {
        this.extraFile = extraFile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either returns "0", while "12" is
     * returned unchanged. The field itself is not modified, and the string is not checked to be
     * numeric.
     */
    public String getCaresNum() {
        return TextUtils.isEmpty(caresNum) ? "0" : caresNum;
    }

    public void setCaresNum(String caresNum) {
        this.caresNum = caresNum;
    }

    public int getTotalOnlineDuration() {
        return totalOnlineDuration;
    }

    public void setTotalOnlineDuration(int totalOnlineDuration) {
        this.totalOnlineDuration = totalOnlineDuration;
    }

    public int getHealthType() {
        return healthType;
    }

    public void setHealthType(int healthType) {
        this.healthType = healthType;
    }

    public int getMerchantNotice() {
        return merchantNotice;
    }

    public void setMerchantNotice(int merchantNotice) {
        this.merchantNotice = merchantNotice;
    }

    public int getShopNotice() {
        return shopNotice;
    }

    public void setShopNotice(int shopNotice) {
        this.shopNotice = shopNotice;
    }

    public int getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    public int getIsBanStrangerComment() {
        return isBanStrangerComment;
    }

    public void setIsBanStrangerComment(int isBanStrangerComment) {
        this.isBanStrangerComment = isBanStrangerComment;
    }

    public int getIsMerchant() {
        return isMerchant;
    }

    public void setIsMerchant(int isMerchant) {
        this.isMerchant = isMerchant;
    }

    public int getReceiveMsgType() {
        return receiveMsgType;
    }

    public void setReceiveMsgType(int receiveMsgType) {
        this.receiveMsgType = receiveMsgType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSuperLoveTotalNum() {
        return superLoveTotalNum;
    }

    public void setSuperLoveTotalNum(int superLoveTotalNum) {
        this.superLoveTotalNum = superLoveTotalNum;
    }

    public int getAutoPassChat() {
        return autoPassChat;
    }

    public void setAutoPassChat(int autoPassChat) {
        this.autoPassChat = autoPassChat;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public String getMatchLocalCity() {
        return matchLocalCity;
    }

    public void setMatchLocalCity(String matchLocalCity) {
        this.matchLocalCity = matchLocalCity;
    }

    public double getMatchLon() {
        return matchLon;
    }

    public void setMatchLon(double matchLon) {
        this.matchLon = matchLon;
    }

    public double getMatchLat() {
        return matchLat;
    }

    public void setMatchLat(double matchLat) {
        this.matchLat = matchLat;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public ArrayList<String> getTagNameList() {
        // On a null list it stores a new empty ArrayList and returns that same instance later, so
        // items a caller adds stay in the bean. setTagNameList(null) brings back the lazy case.
        if (tagNameList == null) {
            tagNameList = new ArrayList<>();
        }
        return tagNameList;
    }

    public void setTagNameList(ArrayList<String> tagNameList) {
        this.tagNameList = tagNameList;
    }

    public int getId() {
        // When id is 0 it takes userId and keeps it. For example, JSON with "userId": 42 and no
        // "id" makes getId return 42 and store it. A later setUserId(7) leaves id at 42, and if
        // both are 0 the result is 0.
        if (id == 0) {
            id = userId;
        }
        return id;
    }

    /**
     * Setting 0 here makes the next getId copy userId again.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIsHideMatch() {
        return isHideMatch;
    }

    public void setIsHideMatch(int isHideMatch) {
        this.isHideMatch = isHideMatch;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Same rule as getCaresNum: null or "" reads as "0", and the stored field stays as it was.
     */
    public String getFansNum() {
        return TextUtils.isEmpty(fansNum) ? "0" : fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    /**
     * Defaults null or empty to "0" like the other counters, without writing back.
     */
    public String getPraiseNum() {
        return TextUtils.isEmpty(praiseNum) ? "0" : praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * Unlike the fans, cares and praise counters, this returns the raw value, so it can be null or
     * empty.
     */
    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVoiceSign() {
        return voiceSign;
    }

    public void setVoiceSign(String voiceSign) {
        this.voiceSign = voiceSign;
    }

    public int getVoiceSignDuration() {
        return voiceSignDuration;
    }

    public void setVoiceSignDuration(int voiceSignDuration) {
        this.voiceSignDuration = voiceSignDuration;
    }

    public String getPictureWall() {
        return pictureWall;
    }

    public void setPictureWall(String pictureWall) {
        this.pictureWall = pictureWall;
    }

    public int getMatchAgeMax() {
        return matchAgeMax;
    }

    public void setMatchAgeMax(int matchAgeMax) {
        this.matchAgeMax = matchAgeMax;
    }

    public int getMatchAgeMin() {
        return matchAgeMin;
    }

    public void setMatchAgeMin(int matchAgeMin) {
        this.matchAgeMin = matchAgeMin;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public int getMatchRange() {
        return matchRange;
    }

    public void setMatchRange(int matchRange) {
        this.matchRange = matchRange;
    }

    public String getVipTime() {
        return vipTime;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        // An empty nickname is replaced by the app_name string resource followed by "用户" and
        // written into the field. From then on the check never fires again, and the generated name
        // is what setNickname callers overwrite and what Gson serializes. It reads resources
        // through App.Companion.instance() every time the field is empty.
        if (TextUtils.isEmpty(nickname)) {
            nickname = App.Companion.instance().getResources().getString(R.string.app_name)+ "用户";
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDurationLikeNum() {
        return durationLikeNum;
    }

    public void setDurationLikeNum(int durationLikeNum) {
        this.durationLikeNum = durationLikeNum;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getMatchSex() {
        return matchSex;
    }

    public void setMatchSex(int matchSex) {
        this.matchSex = matchSex;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Creates and stores an empty list on null, so the returned list is the bean's own and edits
     * to it persist.
     */
    public ArrayList<String> getInformationPhoto() {
        if (informationPhoto == null) {
            informationPhoto = new ArrayList<>();
        }
        return informationPhoto;
    }

    public void setInformationPhoto(ArrayList<String> informationPhoto) {
        this.informationPhoto = informationPhoto;
    }

    public int getUserId() {
        // Mirror of getId: a zero userId takes id and keeps it. For example, with id 5 and userId
        // 0 it returns 5 and userId becomes 5. After that, setId changes only id.
        if (userId == 0) {
            userId = id;
        }
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean cached) {
        isCached = cached;
    }

    public VipInfoBean getVipInfo() {
        // A missing member object becomes a default VipInfoBean whose numeric fields are 0 and
        // whose no is null. Checks such as getVipInfo() != null are therefore always true after
        // this call.
        if (vipInfo == null) {
            vipInfo = new VipInfoBean();
        }
        return vipInfo;
    }

    public void setVipInfo(VipInfoBean vipInfo) {
        this.vipInfo = vipInfo;
    }

    public String getDiscountDes() {
        return discountDes;
    }

    public void setDiscountDes(String discountDes) {
        this.discountDes = discountDes;
    }

    public int getIsChat() {
        return isChat;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public WalletInfoBean getWalletInfo() {
        // Creates and stores an empty wallet when none was parsed, so every counter reads 0 and
        // balanceX 0.0 instead of throwing on null.
        if (walletInfo == null) {
            walletInfo = new WalletInfoBean();
        }
        return walletInfo;
    }

    public void setWalletInfo(WalletInfoBean walletInfo) {
        this.walletInfo = walletInfo;
    }

    public int getIsCanVerify() {
        return isCanVerify;
    }

    public void setIsCanVerify(int isCanVerify) {
        this.isCanVerify = isCanVerify;
    }

    public int getTotalVerifyIncomeStarlight() {
        return totalVerifyIncomeStarlight;
    }

    public void setTotalVerifyIncomeStarlight(int totalVerifyIncomeStarlight) {
        this.totalVerifyIncomeStarlight = totalVerifyIncomeStarlight;
    }

    /**
     * Declared among the accessors but still filled by Gson from the "isAuthentication" key like
     * the fields above.
     */
    private int isAuthentication;

    public int getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public ShopDetailInfoBeanBusiness getShopInfo() {
        // Lazily creates an empty ShopDetailInfoBeanBusiness and keeps it, so a non-merchant user
        // still gets an object here. A null test cannot tell whether shop data arrived.
        if (shopInfo == null) {
            shopInfo = new ShopDetailInfoBeanBusiness();
        }
        return shopInfo;
    }

    public void setShopInfo(ShopDetailInfoBeanBusiness shopInfo) {
        this.shopInfo = shopInfo;
    }

    public ShopDetailInfoBeanBusiness getMinShopInfo() {
        // Same lazy creation as getShopInfo, into its own field, so shopInfo and minShopInfo never
        // share an instance through these getters.
        if (minShopInfo == null) {
            minShopInfo = new ShopDetailInfoBeanBusiness();
        }
        return minShopInfo;
    }

    public void setMinShopInfo(ShopDetailInfoBeanBusiness minShopInfo) {
        this.minShopInfo = minShopInfo;
    }

    public static class VipInfoBean {

        @SerializedName("id")
        private int idX;
        private String no;
        @SerializedName("status")
        private int statusX;
        private int level;
        @SerializedName("userId")
        private int userIdX;
        /**
         * A long read as-is from "endTime"; no unit conversion or comparison with the current time
         * happens here.
         */
        private long endTime;
        @SerializedName("createTime")
        private long createTimeX;

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getUserIdX() {
            return userIdX;
        }

        public void setUserIdX(int userIdX) {
            this.userIdX = userIdX;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getCreateTimeX() {
            return createTimeX;
        }

        public void setCreateTimeX(long createTimeX) {
            this.createTimeX = createTimeX;
        }
    }

    /**
     * idX, userIdX and balanceX read the nested keys "id", "userId" and "balance". These values
     * stay independent of the outer bean's id, userId and balance even when the response repeats
     * them.
     */
    public static class WalletInfoBean extends BaseDataBean {

        @SerializedName("id")
        private int idX;
        @SerializedName("userId")
        private int userIdX;
        /**
         * starlight, sincerity, lucky and nebula are ints read straight from their own keys with
         * no defaults beyond Java's 0.
         */
        private int starlight;
        private int sincerity;
        private int lucky;
        /**
         * The wallet's copy of experience, separate from PersonInfoBean.empiric; the two can
         * differ when the response sends different values.
         */
        private int empiric;
        @SerializedName("balance")
        private double balanceX;
        private int nebula;

        public int getLucky() {
            return lucky;
        }

        public void setLucky(int lucky) {
            this.lucky = lucky;
        }

        public int getNebula() {
            return nebula;
        }

        public void setNebula(int nebula) {
            this.nebula = nebula;
        }

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public int getUserIdX() {
            return userIdX;
        }

        public void setUserIdX(int userIdX) {
            this.userIdX = userIdX;
        }

        public double getBalanceX() {
            return balanceX;
        }

        public void setBalanceX(double balanceX) {
            this.balanceX = balanceX;
        }

        public int getSincerity() {
            return sincerity;
        }

        public void setSincerity(int sincerity) {
            this.sincerity = sincerity;
        }

        public int getStarlight() {
            return starlight;
        }

        public void setStarlight(int starlight) {
            this.starlight = starlight;
        }

        public int getEmpiric() {
            return empiric;
        }

        public void setEmpiric(int empiric) {
            this.empiric = empiric;
        }
    }
}
