/*
 * Declares the app's whole HTTP contract with its backend as one Retrofit service: form-encoded
 * POSTs for accounts, content, social actions, payments, shops and orders, plus one GET. Retrofit
 * builds each request from a method's path and any @Field parameters. Nearly every reply is parsed
 * into BaseResponse around a bean and delivered through an RxJava 1 Observable. Most paged lists
 * send page plus a limit that defaults to a companion page size, and return BasePageInfoBean of
 * the item. Several methods share a path and differ only by a fixed default field, such as the
 * five searches posting entryType 0 to 4.
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.ResultBean
import cn.beldarix.baseframe.basebean.UpgradeInfoBean
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.bean.ActionInfoBean
import cn.beldarix.baseframe.bean.AddressListBean
import cn.beldarix.baseframe.bean.BeibaoListInfoBean
import cn.beldarix.baseframe.bean.CreateOrderBean
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.bean.DuoBaoListInfoBean
import cn.beldarix.baseframe.bean.DuobaoResultBean
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.bean.JiangchiInfoBean
import cn.beldarix.baseframe.bean.MusicListInfoBean
import cn.beldarix.baseframe.bean.NotifyListInfoBean
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.bean.SimpleNotifyInfoBean
import cn.beldarix.baseframe.bean.TopicListInfoBean
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.bean.YuedanOrderListInfoBean
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

import rx.Observable

/**
 * Each method becomes one HTTP call when its Observable is subscribed. In the form body a non-null
 * Int is always sent, so a default of 0 still posts the key with value 0. An empty String posts
 * the key with an empty value, and only a null nullable field is left out. For example, vodList(1)
 * posts page=1, an empty localCity, every other Int field as 0 and limit=10, but no isPrivate or
 * status. Defaults such as fabuVod's city, lon and lat are evaluated on every Kotlin call, reading
 * App.instance() preferences at that moment. Java callers must pass every argument.
 */
interface API {

    /**
     * 获取网络请求参数
     */
    /**
     * 登录请求参数*
     */
    //手机号验证码登录
    @FormUrlEncoded
    @POST("user/login")
    fun loginByCode(@Field("account") account: String, @Field("code") code: String): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Posts to the same user/login path as loginByCode, with the same account key. The two differ
     * only in carrying password instead of code, so each call's body holds one kind of credential.
     * Both parse the reply as LoginInfoBean. An empty password is still sent as a present key with
     * an empty value, not omitted, because the parameter is a non-null String.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByPwdPhone(@Field("account") account: String, @Field("password") password: String): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Several methods here post to user/update_info, each with id and only its own keys: this one,
     * canSendMsgToMe, tongzhishezhi, updateOnLine, the profile edits, updateUserRegisterId,
     * shimingRenzheng and vodShenheShenqing. This call's body is id and isBanStrangerComment. Both
     * are always present because they are non-null Int, and the reply data is a String. For
     * example, jinzhimoshengrenComment(7, 1) posts id=7 and isBanStrangerComment=1 and nothing
     * else.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun jinzhimoshengrenComment(@Field("id") id: Int, @Field("isBanStrangerComment") isBanStrangerComment: Int): Observable<BaseResponse<String>>

    /**
     * Sends id and receiveMsgType to user/update_info, with the integer written as its decimal
     * text. Nothing in this declaration limits its range, so any value the caller passes reaches
     * the body as is. Like the other single-setting calls, it leaves every other profile key out
     * of the request.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun canSendMsgToMe(@Field("id") id: Int, @Field("receiveMsgType") receiveMsgType: Int): Observable<BaseResponse<String>>

    /**
     * Posts account, code and type to user/update_band_phone. Unlike the update_info setters,
     * which return String data, it parses the reply as LoginInfoBean, the same bean the login,
     * register and forgetPwd calls return. type is a required Int with no default here, so each
     * caller must choose it explicitly.
     */
    @FormUrlEncoded
    @POST("user/update_band_phone")
    fun bindPhone(@Field("account") account: String, @Field("code") code: String, @Field("type") type: Int): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Sends only id and isNotice to user/update_info, so other profile keys are absent from the
     * body. Like its sibling setters, it returns BaseResponse of String. For example,
     * tongzhishezhi(7, 0) posts id=7 and isNotice=0, and the 0 is sent rather than dropped because
     * the parameter is a non-null Int.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun tongzhishezhi(@Field("id") id: Int, @Field("isNotice") isNotice: Int): Observable<BaseResponse<String>>

    /**
     * Sends id and isOnline to user/update_info. Because the body holds just those two keys, a
     * call here never resends nickname, sign or any other profile field. For example,
     * updateOnLine(7, 1) posts id=7 and isOnline=1.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateOnLine(@Field("id") id: Int, @Field("isOnline") isOnline: Int): Observable<BaseResponse<String>>

    /**
     * Posts account, code and newPassword to user/update_password and expects LoginInfoBean back,
     * unlike updateUserInfo, whose data is a String. It shares the account and code keys with
     * loginByCode. The password goes under newPassword, not under password as in loginByPwdPhone
     * and register.
     */
    @FormUrlEncoded
    @POST("user/update_password")
    fun forgetPwd(@Field("account") account: String, @Field("code") code: String, @Field("newPassword") newPassword: String): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Sends all six profile keys together with id on every call, because each parameter is a
     * non-null String or Int. Passing an empty headIcon therefore posts headIcon with an empty
     * value instead of dropping it. To change only the name or the signature, updateUserInfoName
     * and updateUserInfoSign send id plus that one key. birthdayStr is a String, so any date
     * formatting happens before the call.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfo(
        @Field("id") id: Int,
        @Field("headIcon") headIcon: String,
        @Field("nickname") nickname: String,
        @Field("sign") sign: String,
        @Field("sex") sex: Int,
        @Field("birthdayStr") birthdayStr: String,
        @Field("address") address: String
    ): Observable<BaseResponse<String>>;

    /**
     * Posts just id and nickname to user/update_info, so the other keys that updateUserInfo would
     * send are absent from this body. updateUserInfoName(7, "") still posts nickname with an empty
     * value rather than omitting the key.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfoName(@Field("id") id: Int, @Field("nickname") nickname: String): Observable<BaseResponse<String>>;

    /**
     * Posts just id and sign to user/update_info. Its body differs from updateUserInfoName's only
     * in the key name, so neither call touches the other's field or any key sent by
     * updateUserInfo.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfoSign(@Field("id") id: Int, @Field("sign") sign: String): Observable<BaseResponse<String>>;

    // 注册
    @FormUrlEncoded
    @POST("user/register")
    fun register(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String): Observable<BaseResponse<LoginInfoBean>>

    // QQ第三方登录
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun qqLogin(@Field("account") account: String, @Field("nickname") nickname: String, @Field("headIcon") headIcon: String, @Field("type") type: Int = 1): Observable<BaseResponse<LoginInfoBean>>

    // 微信第三方登录
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun weixinLogin(@Field("account") account: String, @Field("nickname") nickname: String, @Field("headIcon") headIcon: String, @Field("type") type: Int = 2): Observable<BaseResponse<LoginInfoBean>>

    // 发送验证码
    @FormUrlEncoded
    @POST("user/send_code")
    fun sendCode(@Field("phone") phone: String, @Field("action") action: Int): Observable<BaseResponse<String>>

    // 数据资源
    @FormUrlEncoded
    @POST("user/info")
    fun userInfo(@Field("userId") userId: Int): Observable<BaseResponse<PersonInfoBean>>

    // 数据资源
    @FormUrlEncoded
    @POST("user/authentication_save")
    fun tuiguagnRenzheng(
        @Field("realName") realName: String,
        @Field("cardNo") cardNo: String,
        @Field("cardJust") cardJust: String,
        @Field("cardBack") cardBack: String,
        @Field("extraFile") extraFile: String
    ): Observable<BaseResponse<String>>;

    // 数据资源
    @FormUrlEncoded
    @POST("user/update_info")
    fun shimingRenzheng(
        @Field("id") id: Int,
        @Field("realName") realName: String,
        @Field("cardNo") cardNo: String,
        @Field("cardJust") cardJust: String,
        @Field("cardBack") cardBack: String
    ): Observable<BaseResponse<String>>

    // 数据资源
    @FormUrlEncoded
    @POST("user/update_info")
    fun vodShenheShenqing(
        @Field("id") id: Int,
        @Field("realName") realName: String,
        @Field("cardNo") cardNo: String,
        @Field("cardJust") cardJust: String,
        @Field("cardBack") cardBack: String,
        @Field("extraFile") extraFile: String,
        @Field("isCanVerify") isCanVerify: Int = 1
    ): Observable<BaseResponse<String>>;


    // 购买推荐
    @FormUrlEncoded
    @POST("platform/buy_popularize_set_meal")
    fun vodTuiguang(@Field("informationId") informationId: Int, @Field("setMealId") setMealId: String, @Field("pay") pay: Int): Observable<BaseResponse<String>>;

    // 更新推送注册ID
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserRegisterId(@Field("id") id: Int, @Field("registrationId") registrationId: String): Observable<BaseResponse<String>>

    // 首页动态列表
    @FormUrlEncoded
    @POST("information/list")
    @JvmSuppressWildcards
    fun vodList(
        @Field("page") page: Int,
        @Field("localCity") localCity: String = "",
        @Field("entryType") entryType: Int = 0,
        @Field("userId") userId: Int = 0,
        @Field("topicId") topicId: Int = 0,
        @Field("musicId") musicId: Int = 0,
        @Field("tagId") tagId: Int = 0,
        @Field("actionId") actionId: Int = 0,
        @Field("isPrivate") isPrivate: Int? = null,
        @Field("careHisId") careHisId: Int = 0,
        @Field("status") status: Int? = null,
        @Field("type") type: Int = 0,
        @Field("imid") imid: Int = 0,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>
    //查询创作活动
    @FormUrlEncoded
    @POST("platform/action/list")
    fun actionList(@Field("page") page: Int = 1, @Field("limit") limit: Int = PAGE_SIZE_BIG): Observable<BaseResponse<BasePageInfoBean<ActionInfoBean>>>

    // 新增视频
    @FormUrlEncoded
    @POST("information/add")
    fun fabuVod(
        @Field("title") title: String,
        @Field("musicId") musicId: Int,
        @Field("topicId") topicId: Int,
        @Field("photo") photo: String,
        @Field("url") url: String,
        @Field("atTargetIds") atTargetIds: String,
        @Field("isPrivate") isPrivate: Int,
        @Field("status") status: Int,
        @Field("tagId") tagId: Int,
        @Field("goodsName") goodsName: String,
        @Field("goodsUrl") goodsUrl: String,
        @Field("duration") duration: Long,
        @Field("actionId") actionId: Int,
        @Field("type") type: Int = 0,
        @Field("localCity") localCity: String = App.instance().sharedPreferences().getCity(),
        @Field("lon") lon: Double = App.instance().sharedPreferences().getLongitude(),
        @Field("lat") lat: Double = App.instance().sharedPreferences().getLatitude(),
        @Field("delayTime") delayTime: String = ""
    ): Observable<BaseResponse<String>>;

    // 新增视频
    @FormUrlEncoded
    @POST("payment/partake_action")
    fun fabuVodPay(
        @Field("pay") pay: Int,
        @Field("title") title: String,
        @Field("musicId") musicId: Int,
        @Field("topicId") topicId: Int,
        @Field("photo") photo: String,
        @Field("url") url: String,
        @Field("atTargetIds") atTargetIds: String,
        @Field("isPrivate") isPrivate: Int,
        @Field("status") status: Int,
        @Field("tagId") tagId: Int,
        @Field("goodsName") goodsName: String,
        @Field("goodsUrl") goodsUrl: String,
        @Field("duration") duration: Long,
        @Field("actionId") actionId: Int,
        @Field("type") type: Int = 0,
        @Field("localCity") localCity: String = App.instance().sharedPreferences().getCity(),
        @Field("lon") lon: Double = App.instance().sharedPreferences().getLongitude(),
        @Field("lat") lat: Double = App.instance().sharedPreferences().getLatitude(),
        @Field("delayTime") delayTime: String = ""
    ): Observable<BaseResponse<String>>;

    // 修改视频
    @FormUrlEncoded
    @POST("information/update")
    fun updateVod(
        @Field("id") id: Int, @Field("title") title: String, @Field("musicId") musicId: Int,
        @Field("topicId") topicId: Int, @Field("photo") photo: String, @Field("url") url: String,
        @Field("atTargetIds") atTargetIds: String, @Field("isPrivate") isPrivate: Int,
        @Field("status") status: Int, @Field("tagId") tagId: Int, @Field("goodName") goodName: String,
        @Field("goodUrl") goodUrl: String, @Field("duration") duration: Long,
        @Field("type") type: Int = 0,
        @Field("localCity") localCity: String = App.instance().sharedPreferences().getCity(),
        @Field("lon") lon: Double = App.instance().sharedPreferences().getLongitude(),
        @Field("lat") lat: Double = App.instance().sharedPreferences().getLatitude(),
        @Field("delayTime") delayTime: String = ""
    ): Observable<BaseResponse<String>>

    // 修改视频
    @FormUrlEncoded
    @POST("information/update")
    fun updateVod(@Field("id") id: Int, @Field("isPrivate") isPrivate: Int): Observable<BaseResponse<String>>

    // 数据删除
    @FormUrlEncoded
    @POST("information/del")
    fun dataDelete(@Field("informationId") informationId: Int): Observable<BaseResponse<String>>

    // 话题列表
    @FormUrlEncoded
    @POST("platform/topic_list")
    fun topicList(
        @Field("name") name: String,
        @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<TopicListInfoBean>>>;

    // 话题详情
    @FormUrlEncoded
    @POST("platform/topic_info")
    fun topicDetail(
        @Field("topicId") topicId: Int
    ): Observable<BaseResponse<TopicListInfoBean>>;

    // 添加话题
    @FormUrlEncoded
    @POST("platform/topic_add")
    fun addTopic(
        @Field("name") name: String
    ): Observable<BaseResponse<TopicListInfoBean>>;

    // 音乐列表
    @FormUrlEncoded
    @POST("platform/music_list")
    fun musicList(
        @Field("categoryId") categoryId: Int,
        @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<MusicListInfoBean>>>;

    // 音乐详情
    @FormUrlEncoded
    @POST("platform/music_info")
    fun musicDetail(
        @Field("musicId") musicId: Int
    ): Observable<BaseResponse<MusicListInfoBean>>;

    // 标签列表
    @FormUrlEncoded
    @POST("platform/tag_list")
    fun tagList(
        @Field("name") name: String,
        @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE,
        @Field("type") type: Int=0
    ): Observable<BaseResponse<BasePageInfoBean<TopicListInfoBean>>>;

    // 标签详情
    @FormUrlEncoded
    @POST("platform/tag_info")
    fun tagDetail(
        @Field("tagId") tagId: Int
    ): Observable<BaseResponse<TopicListInfoBean>>;

    // 添加tag
    @FormUrlEncoded
    @POST("platform/tag_add")
    fun addTag(
        @Field("name") name: String, @Field("type") type: Int=0
    ): Observable<BaseResponse<TopicListInfoBean>>;

    // 评论列表
    @FormUrlEncoded
    @POST("information/commentPage")
    fun commentList(
        @Field("informationId") informationId: Int,
        @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>;

    // 添加评论
    @FormUrlEncoded
    @POST("information/comment")
    fun addComment(
        @Field("objectId") objectId: Int,
        @Field("replyId") replyId: Int,
        @Field("content") content: String,
        @Field("atTargetIds") atTargetIds: String,
        @Field("objectType") objectType: Int = 0
    ): Observable<BaseResponse<DataInfoBean>>;

    // 获取回复列表
    @FormUrlEncoded
    @POST("information/commentReply")
    fun replyList(
        @Field("commentId") commentId: Int,
        @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE_SMALL
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>;

    // 删除评论
    @FormUrlEncoded
    @POST("information/commentDelete")
    fun deleteComment(@Field("commentId") commentId: Int): Observable<BaseResponse<String>>;

    // 关注列表
    @FormUrlEncoded
    @POST("user/care_list")
    fun careList(
        @Field("userId") userId: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>;

    // 粉丝列表
    @FormUrlEncoded
    @POST("user/fans_list")
    fun fansList(
        @Field("userId") userId: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>;

    // 好友列表
    @FormUrlEncoded
    @POST("user/friend_list")
    fun friendList(
        @Field("userId") userId: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>;

    // 点赞视频
    @FormUrlEncoded
    @POST("information/praise")
    fun likeContent(
        @Field("objectId") objectId: Int,
        @Field("objectType") objectType: Int,
        @Field("entryType") entryType: Int = 0
    ): Observable<BaseResponse<ResultBean>>;

    // 收藏视频
    @FormUrlEncoded
    @POST("information/collect")
    fun collectContent(
        @Field("objectId") objectId: Int,
        @Field("objectType") objectType: Int
    ): Observable<BaseResponse<ResultBean>>;

    // 审核投票
    @FormUrlEncoded
    @POST("information/vote")
    fun toupiao(@Field("objectId") objectId: Int, @Field("type") type: Int): Observable<BaseResponse<DataInfoBean>>;

    // 颁奖池
    @FormUrlEncoded
    @POST("platform/get_pool")
    fun jiangchi(
        @Field("type") type: Int
    ): Observable<BaseResponse<JiangchiInfoBean>>;

    // 改变关系
    @FormUrlEncoded
    @POST("user/care")
    fun careUser(
        @Field("hisId") hisId: Int
    ): Observable<BaseResponse<ResultBean>>;

    // 拉黑
    @FormUrlEncoded
    @POST("shield")
    fun lahei(
        @Field("unfriendedId") unfriendedId: String, @Field("type") type: Int = 1
    ): Observable<BaseResponse<String>>;

    // 黑名单列表
    @FormUrlEncoded
    @POST("user/shield_list")
    fun blackList(
        @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>;

    // 设置备注
    @FormUrlEncoded
    @POST("user/remark")
    fun setRemark(
        @Field("hisId") hisId: Int, @Field("remark") remark: String
    ): Observable<BaseResponse<String>>;

    // 背包物品列表
    @FormUrlEncoded
    @POST("user/knapsack_list")
    fun beibaoList(
        @Field("page") page: Int, @Field("type") type: Int = 0, @Field("limit") limit: Int = PAGE_SIZE_BIG
    ): Observable<BaseResponse<BasePageInfoBean<BeibaoListInfoBean>>>;

    // 点赞视频列表
    @FormUrlEncoded
    @POST("information/priasePage")
    fun dianzanVodList(
        @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>;

    //收藏音乐列表
    @FormUrlEncoded
    @POST("information/collectPage")
    fun collectMusicList(
        @Field("page") page: Int, @Field("objectType") objectType: Int = 3, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<MusicListInfoBean>>>;

    //提现
    @FormUrlEncoded
    @POST("user/withdraw")
    fun tixian(
        @Field("price") price: String,
        @Field("alipayRealName") alipayRealName: String,
        @Field("alipayAccount") alipayAccount: String
    ): Observable<BaseResponse<String>>;

    //钱包明细
    @FormUrlEncoded
    @POST("user/wallet_bill_list")
    fun qianbaoMingxi(
        @Field("page") page: Int = 1, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    //充值金额
    @FormUrlEncoded
    @POST("payment/recharge_balance")
    fun chongzhiYue(
        @Field("money") money: String,
        @Field("pay") pay: Int
    ): Observable<BaseResponse<String>>;

    //通知
    @FormUrlEncoded
    @POST("user/list_comment")
    fun commentListMsg(
        @Field("page") page: Int,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    //@通知
    @FormUrlEncoded
    @POST("user/list_at")
    fun ateListMsg(
        @Field("page") page: Int,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    //帮助反馈
    @FormUrlEncoded
    @POST("user/feedback")
    fun fankui(
        @Field("content") content: String,
        @Field("picture") picture: String
    ): Observable<BaseResponse<String>>

    //获取协议
    @FormUrlEncoded
    @POST("user/getProtocol")
    fun getXieyi(
        @Field("type") type: Int
    ): Observable<BaseResponse<XieyiBean>>

    //礼物列表
    @FormUrlEncoded
    @POST("gift/list")
    fun giftList(
        @Field("page") page: Int = 1, @Field("limit") limit: Int = PAGE_SIZE_BIG
    ): Observable<BaseResponse<GiftListInfoBean>>;
    /**
     * Requests gift/give_gift_list with page and limit, which default to page 1 and PAGE_SIZE_BIG.
     * The reply is parsed as a plain List of GiftListInfoBean.GiftListBean rather than a
     * BasePageInfoBean, so the caller gets the items with no paging wrapper. With the defaults,
     * one call posts page=1 and limit=1000.
     */
    @FormUrlEncoded
    @POST("gift/give_gift_list")
    fun giftListSongchu(
        @Field("page") page: Int = 1, @Field("limit") limit: Int = PAGE_SIZE_BIG
    ): Observable<BaseResponse<List<GiftListInfoBean.GiftListBean>>>;

    /**
     * Same shape as giftListSongchu but on gift/receive_gift_list. Page and limit default to 1 and
     * 1000, and the data is a bare List of GiftListBean, unlike giftList, which returns a
     * GiftListInfoBean.
     */
    @FormUrlEncoded
    @POST("gift/receive_gift_list")
    fun giftListShoudao(
        @Field("page") page: Int = 1, @Field("limit") limit: Int = PAGE_SIZE_BIG
    ): Observable<BaseResponse<List<GiftListInfoBean.GiftListBean>>>;
    /**
     * Posts giftId and type to gift/deleteByGift. type is a required Int with no default, so the
     * caller always picks it, and the reply data is a String.
     */
    @FormUrlEncoded
    @POST("gift/deleteByGift")
    fun giftDelete(
        @Field("giftId") giftId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<String>>;
    /**
     * Posts giftId and num to gift/exchange. num is a String here, as in xybBuyLiwu and
     * goumaiDaoju, while sendGift passes its count as the Int giftNum. A caller moving between
     * these calls converts the number itself: 5 must become the text 5, and whatever text is
     * passed is posted unchanged.
     */
    @FormUrlEncoded
    @POST("gift/exchange")
    fun giftDuihuanXyb(
        @Field("giftId") giftId: Int,
        @Field("num") num: String
    ): Observable<BaseResponse<String>>;

    //举报
    @FormUrlEncoded
    @POST("platform/reportAdd")
    fun jubao(
        @Field("type") type: Int,
        @Field("reportedId") reportedId: Int,
        @Field("reason") reason: String,
        @Field("pic1") pic1: String
    ): Observable<BaseResponse<String>>

    //道具信息
    @FormUrlEncoded
    @POST("user/prop_info")
    fun daojuInfo(
        @Field("formId") formId: Int,
        @Field("form") form: Int = 2
    ): Observable<BaseResponse<DaojuInfoBean>>;

    //道具使用
    @FormUrlEncoded
    @POST("prop/use")
    fun daojuShiyong(
        @Field("propId") propId: Int,
        @Field("targetUserId") targetUserId: Int
    ): Observable<BaseResponse<String>>;

    //道具列表
    @FormUrlEncoded
    @POST("user/prop_list")
    fun daojuListAll(
        @Field("page") page: Int,
        @Field("form") form: Int,
        @Field("type") type: Int = 1,
        @Field("limit") limit: Int = PAGE_SIZE_BIG
    ): Observable<BaseResponse<BasePageInfoBean<DaojuInfoBean>>>;
    //富豪或者明星装扮
    @FormUrlEncoded
    @POST("user/get_props")
    fun daojuInfo(
        @Field("formJson") formJson: String
    ): Observable<BaseResponse<List<DaojuInfoBean>>>;

    //奖励
    @FormUrlEncoded
    @POST("gift/give_reward_add")
    fun sendGift(
        @Field("objectId") objectId: Int,
        @Field("giftId") giftId: Int,
        @Field("giftNum") giftNum: Int,
        @Field("objectType") objectType: Int
    ): Observable<BaseResponse<String>>


    //充值星云币
    @FormUrlEncoded
    @POST("payment/recharge_nebula")
    fun chongXingyunbi(
        @Field("setMealId") setMealId: Int,
        @Field("pay") pay: Int
    ): Observable<BaseResponse<String>>;

    //充值会员
    @FormUrlEncoded
    @POST("payment/recharge_vip")
    fun chongzhiVip(
        @Field("vipId") vipId: Int,
        @Field("pay") pay: Int
    ): Observable<BaseResponse<String>>;

    //充值诚信值
    @FormUrlEncoded
    @POST("payment/recharge_sincerity")
    fun chongChengxinzhi(
        @Field("num") num: String,
        @Field("pay") pay: Int
    ): Observable<BaseResponse<String>>;

    //购买道具
    @FormUrlEncoded
    @POST("payment/buy_prop")
    fun goumaiDaoju(
        @Field("propId") propId: Int,
        @Field("num") num: String,
        @Field("pay") pay: Int
    ): Observable<BaseResponse<String>>;

    //商户入驻
    @FormUrlEncoded
    @POST("payment/merchant_entry")
    fun shanghuRuzhu(
        @Field("realName") realName: String,
        @Field("phone") phone: String,
        @Field("name") name: String,
        @Field("logo") logo: String,
        @Field("categoryId") categoryId: String,
        @Field("localCity") localCity: String,
        @Field("address") address: String,
        @Field("lat") lat: String,
        @Field("lon") lon: String,
        @Field("goodsJson") goodsJson: String,
        @Field("cardNo") cardNo: String,
        @Field("cardJust") cardJust: String,
        @Field("cardBack") cardBack: String,
        @Field("businessQualification") businessQualification: String,
        @Field("businessLicense") businessLicense: String,
        @Field("vipId") vipId: Int,
        @Field("pay") pay: Int,
        @Field("type") type: Int = 0
    ): Observable<BaseResponse<String>>;

    //vip续费
    @FormUrlEncoded
    @POST("payment/merchant_entry")
    fun shanghuXufei(
        @Field("id") id: Int,
        @Field("vipId") vipId: Int,
        @Field("pay") pay: Int,
        @Field("type") type: Int = 0
    ): Observable<BaseResponse<String>>;

    //小店入驻
    @FormUrlEncoded
    @POST("payment/merchant_entry")
    fun xiaodianRuzhu(
        @Field("realName") realName: String,
        @Field("phone") phone: String,
        @Field("cardNo") cardNo: String,
        @Field("cardJust") cardJust: String,
        @Field("cardBack") cardBack: String,
        @Field("goodsJson") goodsJson: String,
        @Field("vipId") vipId: Int,
        @Field("pay") pay: Int,
        @Field("type") type: Int = 1
    ): Observable<BaseResponse<String>>;

    //购买礼物
    @FormUrlEncoded
    @POST("gift/buy_gift")
    fun xybBuyLiwu(
        @Field("giftId") giftId: Int,
        @Field("num") num: String
    ): Observable<BaseResponse<String>>;

    //兑换星币
    @FormUrlEncoded
    @POST("user/balance_exchange_nebula")
    fun xybDuihuanYue(
        @Field("num") num: String
    ): Observable<BaseResponse<String>>;

    //店铺列表
    @FormUrlEncoded
    @POST("shop/list")
    fun shopList(
        @Field("page") page: Int,
        @Field("userId") userId: String? = null,
        @Field("content") content: String? = null,
        @Field("categoryId") categoryId: String? = null,
        @Field("sort") sort: Int? = null,
        @Field("status") status: Int? = null,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<ShopDetailInfoBeanBusiness>>>;

    //商户信息
    @FormUrlEncoded
    @POST("shop/info")
    fun getShopDetailBusiness(@Field("shopId") shopId: Int): Observable<BaseResponse<ShopDetailInfoBeanBusiness>>

    //购物车信息
    @FormUrlEncoded
    @POST("shop/cartByShopId")
    fun getShopCarInfo(@Field("shopId") shopId: Int): Observable<BaseResponse<ShopDetailInfoBeanBusiness>>

    //商品列表
    @FormUrlEncoded
    @POST("shop/category_goods_list")
    fun getAllGoodBusiness(@Field("shopId") shopId: Int): Observable<BaseResponse<List<ShopKindGoodInfoBeanBusiness>>>
    //商品列表
    @FormUrlEncoded
    @POST("shop/goodsPage")
    fun goodList(
        @Field("page") page: Int,
        @Field("userId") userId: Int? = null,
        @Field("shopId") shopId: Int? = null,
        @Field("categoryId") categoryId: String? = null,
        @Field("content") content: String? = null,
        @Field("type") type: Int? = 0,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<ShopKindGoodInfoBeanBusiness.GoodsListBean>>>;
    //商品详情
    @FormUrlEncoded
    @POST("shop/goodsInfo")
    fun getGoodsDetailBusiness(
        @Field("goodsId") goodsId: Int
    ): Observable<BaseResponse<ShopKindGoodInfoBeanBusiness.GoodsListBean>>

    //商品分类列表
    @FormUrlEncoded
    @POST("shop/goodsCategoryPage")
    fun goodKindListBusiness(
        @Field("shopId") shopId: Int,
        @Field("page") page: Int = 1,
        @Field("limit") limit: Int = PAGE_SIZE_BIG
    ): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>
    //地址列表
    @FormUrlEncoded
    @POST("user/receiverAddrPage")
    fun shouhuoAddressList(
        @Field("page") page: Int,
        @Field("shopId") shopId: Int,
        @Field("content") content: String = "",
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<AddressListBean>>>;

    //创建产品分类
    @FormUrlEncoded
    @POST("shop/goodsCategorySave")
    fun addGoodKindBusiness(
        @Field("entityId") entityId: Int,
        @Field("name") name: String
    ): Observable<BaseResponse<KindInfoBean>>
    //删除产品分类
    @FormUrlEncoded
    @POST("shop/goodsCategoryDelete")
    fun deleteGoodKindBusiness(
        @Field("goodsCategoryId") goodsCategoryId: String
    ): Observable<BaseResponse<String>>

    //更新产品分类
    @FormUrlEncoded
    @POST("shop/goodsCategoryUpdate")
    fun updateGoodKindBusiness(
        @Field("id") id: String,
        @Field("name") name: String
    ): Observable<BaseResponse<String>>

    //地址创建
    @FormUrlEncoded
    @POST("user/receiverAddrSave")
    fun createShouhuoAddress(
        @Field("linkman") linkman: String,
        @Field("mobile") mobile: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("sex") sex: Int,
        @Field("tag") tag: Int
    ): Observable<BaseResponse<String>>;
    //地址删除
    @FormUrlEncoded
    @POST("user/receiverAddrDelete")
    fun deleteShouhuoAddress(
        @Field("receiverAddrId") receiverAddrId: Int
    ): Observable<BaseResponse<String>>;

    //地址修改
    @FormUrlEncoded
    @POST("user/receiverAddrUpdate")
    fun updateShouhuoAddress(
        @Field("id") id: Int,
        @Field("linkman") linkman: String,
        @Field("mobile") mobile: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("sex") sex: Int,
        @Field("tag") tag: Int
    ): Observable<BaseResponse<String>>;

    /**
     * First of two updateShopInfo overloads on shop/update. Kotlin selects it by its three
     * arguments: id, businessQualification and businessLicense. Only those keys reach the body, so
     * logo, name or address are not resent when these two fields are updated.
     */
    @FormUrlEncoded
    @POST("shop/update")
    fun updateShopInfo(
        @Field("id") id: Int,
        @Field("businessQualification") businessQualification: String,
        @Field("businessLicense") businessLicense: String
    ): Observable<BaseResponse<String>>;

    /**
     * Second shop/update overload, selected when all eleven arguments are given. lat and lon go as
     * Strings here, as in shanghuRuzhu, whereas the delivery-address calls send Double, so the
     * caller's text is posted unchanged. isDelivery is a required Int, so it is always present in
     * the body.
     */
    @FormUrlEncoded
    @POST("shop/update")
    fun updateShopInfo(
        @Field("id") id: Int,
        @Field("logo") logo: String,
        @Field("name") name: String,
        @Field("categoryId") categoryId: String,
        @Field("phone") phone: String,
        @Field("localCity") localCity: String,
        @Field("address") address: String,
        @Field("lat") lat: String,
        @Field("lon") lon: String,
        @Field("description") description: String,
        @Field("isDelivery") isDelivery: Int
    ): Observable<BaseResponse<String>>;

    //创建商品
    @FormUrlEncoded
    @POST("shop/goodsSave")
    fun createGoodBusiness(
        @Field("shopId") shopId: Int,
        @Field("url") url: String,
        @Field("name") name: String,
        @Field("price") price: String,
        @Field("categoryId") categoryId: String,
        @Field("description") description: String
    ): Observable<BaseResponse<String>>
    //更新商品
    @FormUrlEncoded
    @POST("shop/goodsUpdate")
    fun updateGoodBusiness(
        @Field("id") id: Int,
        @Field("shopId") shopId: Int,
        @Field("url") url: String,
        @Field("name") name: String,
        @Field("price") price: String,
        @Field("categoryId") categoryId: String,
        @Field("description") description: String
    ): Observable<BaseResponse<String>>
    //删除商品
    @FormUrlEncoded
    @POST("shop/goodsDelete")
    fun deleteGoodBusiness(
        @Field("goodsId") goodsId: Int
    ): Observable<BaseResponse<String>>

    //加入购物车
    @FormUrlEncoded
    @POST("shop/shoppingCartJoin")
    fun addCarGood(
        @Field("shopId") shopId: Int,
        @Field("items") items: String
    ): Observable<BaseResponse<String>>;

    //购物车删除
    @FormUrlEncoded
    @POST("shop/shoppingCartDelete")
    fun deleteCarGood(
        @Field("shoppingCartIds") shoppingCartIds: String
    ): Observable<BaseResponse<String>>;

    //购物车列表
    @FormUrlEncoded
    @POST("shop/shoppingCartPage")
    fun getShopCarList(
        @Field("page") page: Int,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<ShopDetailInfoBeanBusiness>>>

    //新的消息提醒
    @POST("notice/simpleMsg")
    fun getNotifyTip(): Observable<BaseResponse<List<SimpleNotifyInfoBean>>>

    //消息列表
    @FormUrlEncoded
    @POST("notice/page")
    fun notifyList(
        @Field("page") page: Int,
        @Field("type") type: Int,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<NotifyListInfoBean>>>;

    //会员列表
    @POST("user/get_vip")
    fun vipList(): Observable<BaseResponse<List<VipListInfoBean>>>;


    //提交异常
    @FormUrlEncoded
    @POST("setting/error")
    fun uploadError(@Field("content") content: String): Observable<BaseResponse<String>>;

    //用户信息
    @FormUrlEncoded
    @POST("notice/list_user")
    fun getMessageUserInfo(@Field("ids") ids: String): Observable<BaseResponse<List<PersonInfoBean>>>;

    //等级信息
    @FormUrlEncoded
    @POST("user/get_level_info")
    fun dengjiInfo(@Field("userId") userId: Int): Observable<BaseResponse<PersonInfoBean>>;
    //分类列表
    @FormUrlEncoded
    @POST("category/list")
    fun kindList(@Field("type") type: Int = 0): Observable<BaseResponse<List<KindInfoBean>>>;

    //套餐列表
    @FormUrlEncoded
    @POST("platform/starlightSetMeal_list")
    fun taocanList(@Field("type") type: Int): Observable<BaseResponse<List<KindInfoBean>>>;

    //热门搜索
    @POST("information/top_search")
    fun searchHotList(): Observable<BaseResponse<List<KindInfoBean>>>;

    //筛选
    @FormUrlEncoded
    @POST("information/search")
    fun searchVod(
        @Field("content") content: String,
        @Field("page") page: Int,
        @Field("entryType") entryType: Int = 0,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>;

    //筛选
    @FormUrlEncoded
    @POST("information/search")
    fun searchPerson(
        @Field("content") content: String,
        @Field("page") page: Int,
        @Field("entryType") entryType: Int = 1,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>;

    //筛选
    @FormUrlEncoded
    @POST("information/search")
    fun searchMusic(
        @Field("content") content: String,
        @Field("page") page: Int,
        @Field("entryType") entryType: Int = 2,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<MusicListInfoBean>>>;

    //筛选
    @FormUrlEncoded
    @POST("information/search")
    fun searchTopic(
        @Field("content") content: String,
        @Field("page") page: Int,
        @Field("entryType") entryType: Int = 3,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<TopicListInfoBean>>>;

    //筛选
    @FormUrlEncoded
    @POST("information/search")
    fun searchGood(
        @Field("content") content: String,
        @Field("page") page: Int,
        @Field("entryType") entryType: Int = 4,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>;


    //抽奖列表
    @POST("gift/drawPool")
    fun duobaoList(): Observable<BaseResponse<DuoBaoListInfoBean>>;

    //抽奖
    @FormUrlEncoded
    @POST("gift/luckDraw")
    fun duobao(@Field("starlightSetMealId") starlightSetMealId: Int): Observable<BaseResponse<DuobaoResultBean>>;

    //抽奖记录
    @FormUrlEncoded
    @POST("gift/drawLog_list")
    fun duobaoResultList(
        @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<List<DuobaoResultBean.PropListBean>>>;

    //接单
    @FormUrlEncoded
    @POST("order/userReceiveOrder")
    fun jiedan(@Field("orderId") orderId: String, @Field("propId") propId: Int?): Observable<BaseResponse<String>>;

    //接单审核
    @FormUrlEncoded
    @POST("order/examineReceiveUser")
    fun jiedanShenhe(@Field("id") id: Int, @Field("status") status: Int = 1): Observable<BaseResponse<String>>;


    //预约列表 shopId
    @FormUrlEncoded
    @POST("order/orderList")
    fun yuedanOrderList(
        @Field("entryType") entryType: Int?,
        @Field("page") page: Int, @Field("type") type: Int,
        @Field("appointmentType") appointmentType: Int?,
        @Field("userId") userId: Int?,
        @Field("shopId") shopId: Int? = null,
        @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<YuedanOrderListInfoBean>>>;

    //预约详情
    @FormUrlEncoded
    @POST("order/orderInfo")
    fun orderInfo(@Field("orderId") orderId: String): Observable<BaseResponse<YuedanOrderListInfoBean>>;

    //预约详情
    @FormUrlEncoded
    @POST("order/orderInfo")
    fun yuedanOrderInfo(@Field("orderId") orderId: String): Observable<BaseResponse<YuedanOrderListInfoBean>>;

    //预约创建
    @FormUrlEncoded
    @POST("order/createAppointmentOrder")
    fun createYuedanYule(
        @Field("propId") propId: Int?,
        @Field("paymentType") paymentType: Int?,
        @Field("appointmentType") appointmentType: Int?,
        @Field("name") name: String?,
        @Field("targetId") targetId: Int?,
        @Field("peopleNum") peopleNum: String?,
        @Field("startTimeStr") startTimeStr: String?,
        @Field("endTimeStr") endTimeStr: String?,
        @Field("orderSum") orderSum: String?,
        @Field("phone") phone: String?,
        @Field("buyerRemark") buyerRemark: String?,
        @Field("type") type: Int = 4,
        @Field("category") category: Int = 0
    ): Observable<BaseResponse<CreateOrderBean>>


    //预约创建
    @FormUrlEncoded
    @POST("order/createAppointmentOrder")
    fun createYuedanFoxi(
        @Field("propId") propId: Int?,
        @Field("paymentType") paymentType: Int?,
        @Field("name") name: String?,
        @Field("targetId") targetId: Int?,
        @Field("shopId") shopId: Int?,
        @Field("startTimeStr") startTimeStr: String?,
        @Field("endTimeStr") endTimeStr: String?,
        @Field("orderSum") orderSum: String?,
        @Field("phone") phone: String?,
        @Field("buyerRemark") buyerRemark: String?,
        @Field("appointmentType") appointmentType: Int?,
        @Field("type") type: Int = 1,
        @Field("category") category: Int = 0
    ): Observable<BaseResponse<CreateOrderBean>>

    //招聘订单创建
    @FormUrlEncoded
    @POST("order/createRecruitOrder")
    fun createYuedanZhaopin(
        @Field("propId") propId: Int?,
        @Field("positionName") positionName: String?,
        @Field("mature") mature: String?,
        @Field("academicRequirements") academicRequirements: String?,
        @Field("corporateName") corporateName: String?,
        @Field("businessPhoto") businessPhoto: String?,
        @Field("salary") salary: String?,
        @Field("address") address: String?,
        @Field("lat") lat: String?,
        @Field("lon") lon: String?,
        @Field("phone") phone: String?,
        @Field("buyerRemark") buyerRemark: String?,
        @Field("type") type: Int = 2,
        @Field("recruitType") recruitType: Int = 0
    ): Observable<BaseResponse<String>>

    //招聘订单创建
    @FormUrlEncoded
    @POST("order/createRecruitOrder")
    fun createYuedanQiuzhi(
        @Field("propId") propId: Int?,
        @Field("positionName") positionName: String?,
        @Field("mature") mature: String?,
        @Field("academicRequirements") academicRequirements: String?,
        @Field("salary") salary: String?,
        @Field("phone") phone: String?,
        @Field("buyerRemark") buyerRemark: String?,
        @Field("type") type: Int = 3,
        @Field("recruitType") recruitType: Int = 1
    ): Observable<BaseResponse<String>>

    //外卖订单创建
    @FormUrlEncoded
    @POST("order/createGoodsOrder")
    fun createWaimaiOrder(
        @Field("propId") propId: Int?,
        @Field("shopId") shopId: Int,
        @Field("receiverAddrId") receiverAddrId: Int,
        @Field("items") items: String,
        @Field("buyerRemark") buyerRemark: String,
        @Field("deliveryPrice") deliveryPrice: String,
        @Field("tablewareNum") tablewareNum: Int,
        @Field("paymentType") paymentType: Int
    ): Observable<BaseResponse<CreateOrderBean>>

    //支付订单创建
    @FormUrlEncoded
    @POST("order/payGoodsOrder")
    fun zhifuOrder(
        @Field("orderId") orderId: String,
        @Field("pay") pay: Int
    ): Observable<BaseResponse<String>>

    //订单删除
    @FormUrlEncoded
    @POST("order/orderDelete")
    fun updateOrderDelete(
        @Field("orderId") orderId: String
    ): Observable<BaseResponse<String>>

    //订单取消
    @FormUrlEncoded
    @POST("order/orderCancel")
    fun updateOrderCancel(
        @Field("orderId") orderId: String
    ): Observable<BaseResponse<String>>

    /**
     * Holds the page sizes that serve as default limit values in the method signatures above. As
     * plain vals rather than const, they could not appear inside annotations. Here they are read
     * only through default-argument expressions, when a Kotlin caller omits limit.
     */
    companion object {
        // Default limit for most paged lists, such as vodList, the comment, follow, fan and search
        // calls. For example, vodList(page = 3) posts page=3 and limit=10, so the caller advances
        // page by one for each further batch of ten.
        val PAGE_SIZE = 10
        // Used only by replyList, so a reply thread loads three items per request unless the
        // caller passes another limit. For example, replyList(commentId, 2) posts page=2 and
        // limit=3.
        val PAGE_SIZE_SMALL = 3
        // Default limit for lists fetched in one request, such as actionList, beibaoList,
        // daojuListAll, giftList and goodKindListBusiness. actionList() with no arguments posts
        // page=1 and limit=1000, so a single call asks for as many as 1000 items.
        val PAGE_SIZE_BIG = 1000
        val DURATION = 100
    }

    /**
     * The only GET, and the only method whose reply is not wrapped in BaseResponse: the JSON at
     * static/version.json is parsed straight into UpgradeInfoBean. The path is relative, so
     * Retrofit resolves it against the base URL given to its builder, the same base the POST paths
     * use.
     */
    @GET("static/version.json")
    fun upgrade(): Observable<UpgradeInfoBean>
}
