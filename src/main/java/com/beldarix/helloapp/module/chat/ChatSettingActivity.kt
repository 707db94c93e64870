/*
 * Shows and edits settings for one chat: the pin state and a remark for the other user, plus
 * buttons that open other screens or delete the conversation. ChatSettingActivity reads the local
 * conversation's extension field as JSON into ConversationExtBean to restore the pin and remark.
 * It then loads the other user's profile from the server, whose remark replaces the local one when
 * non-empty. Pin changes are written at once, and the remark is saved to the conversation and the
 * server each time the screen pauses. A MessageEvent goes out on EventBus after every change so
 * other screens can react.
 */
package com.beldarix.helloapp.module.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.module.activity.YijianFankuiActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.util.AppUtils

import kotlinx.android.synthetic.main.activity_chat_setting.*

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

class ChatSettingActivity : AppBaseActivity() {
    /**
     * Null when the chat client has no local conversation for conversationId; every write to the
     * extension field is guarded by this check.
     */
    private var conversation: EMConversation? = null
    /**
     * Filled from the launch intent in onCreate before initView reads it; it must hold an integer
     * string, because every server call and launched screen gets conversationId.toInt().
     */
    var conversationId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_setting
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    companion object {
        /**
         * The extra key must match the one onCreate reads.
         */
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(
                Intent(mContext, ChatSettingActivity::class.java)
                    .putExtra("conversationId", conversationId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conversationId = intent.getStringExtra("conversationId")
        // initView needs conversationId set first, because it looks up the conversation and starts
        // the profile request with it.
        initView()
    }

    /**
     * Persists settings each time the screen leaves the foreground, so there is no save button.
     * With a conversation, a fresh ConversationExtBean replaces the whole extension field, taking
     * the pin flag from zhiding_tip_text's selected state and the alias from beizhu; e.g. a pinned
     * chat with remark "Tom" stores JSON with isTop true and nameAlias "Tom". The remark goes to
     * the server in both branches, even when it did not change.
     */
    override fun onPause() {
        super.onPause()
        if (conversation != null) {
            var bean = ConversationExtBean()
            bean.setTop(zhiding_tip_text.isSelected())
            val name = beizhu.text.toString()
            requestSetRemark(name)
            bean.setNameAlias(name)
            val extField = Gson().toJson(bean)
            conversation!!.setExtField(extField)
            val event = MessageEvent()
            // Subscribers receive the current alias; isDelete stays false.
            event.setNameAlias(name)
            EventBus.getDefault().post(event)
        } else {
            val name = beizhu.text.toString()
            requestSetRemark(name)
        }
    }

    /**
     * Success is ignored and errors fall to HttpObserver's default handling; a null remark is sent
     * as an empty string.
     */
    private fun requestSetRemark(remark: String?) {
        HttpClient.create().setRemark(conversationId.toInt(), remark ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<String>(mContext, this@ChatSettingActivity) {
                override fun next(t: BaseResponse<String>) {
                }

                override fun error(errorInfo: String?) {
                    super.error(errorInfo)
                }
            })

    }

    /**
     * Sets up the header, restores the local pin and remark state, wires every click handler and
     * finally starts the profile load through initData. beizhu gets an emoji filter and a
     * 12-character limit.
     */
    override fun initView() {
        // The status bar is made transparent and content draws under it, so the header is pushed
        // down by the status bar height; below KITKAT the offset is 0.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        val statusBarHeight = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusBarHeight, 0, 0)

        biaoti_text.text = "聊天设置"
        fabiao_text.text = "举报"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setOnClickListener {
            if (!isFastClick()) {
                YijianFankuiActivity.newInstance(mContext, true, conversationId!!.toInt())
            }
        }
        //备注长度
        beizhu.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(12))
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        if (conversation != null) {//为空，直接返回都没有聊天不用设置
            // An empty extension field means nothing was saved yet or pinning was cancelled, so
            // the chat shows as unpinned with no local alias.
            if (TextUtils.isEmpty(conversation!!.extField)) {
                zhiding_tip_text.text = "置顶"
                zhiding_tip_text.setSelected(false)
            } else {
                // Parses the JSON written by onPause or the pin toggle; the selected state set
                // here is what onPause later writes back as the pin flag.
                var bean = Gson().fromJson<ConversationExtBean>(
                    conversation!!.extField, object : TypeToken<ConversationExtBean>() {}.type)
                if (bean!!.isTop()) {
                    zhiding_tip_text.text = "取消"
                    zhiding_tip_text.setSelected(true)
                } else {
                    zhiding_tip_text.text = "置顶"
                    zhiding_tip_text.setSelected(false)

                }
                // This local alias is only a first value: the server remark from requestDongtai
                // replaces it when non-empty.
                if (TextUtils.isEmpty(bean!!.getNameAlias())) {
                    beizhu.setHint("设置备注")
                } else {
                    beizhu.setText(bean.getNameAlias())
                    beizhu.setSelection(bean.getNameAlias()!!.length);
                }
            }
            zhiding_tip_text.setOnClickListener {
                // Unpinning asks for confirmation; pinning in the else branch happens at once.
                if (zhiding_tip_text.isSelected) {//点击取消
                    val tipDialogFragment =
                        AppTipDialogFragment.newInstance("确定取消置顶吗")
                    tipDialogFragment!!.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()
                            // Clearing the whole field also drops the stored alias, though onPause
                            // writes both again when the screen pauses.
                            conversation!!.setExtField("")
                            zhiding_tip_text.text = "置顶"
                            zhiding_tip_text.setSelected(false)
                            // A default MessageEvent carries no alias and no delete flag.
                            EventBus.getDefault().post(MessageEvent())
                        }
                    }
                    tipDialogFragment!!.show(
                        supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                } else {
                    zhiding_tip_text.text = "取消"
                    zhiding_tip_text.setSelected(true)
                    // The alias is left empty here; onPause overwrites the field with the real
                    // alias.
                    var bean = ConversationExtBean()
                    bean.setTop(true)
                    val extField = Gson().toJson(bean)
                    conversation!!.setExtField(extField)
                    showToastCenterText("置顶成功")
                    EventBus.getDefault().post(MessageEvent())

                }
            }


        }


        // Opens the same screen with the same arguments as fabiao_text in the header.
        jubao.setOnClickListener {
            if (!isFastClick()) {
                YijianFankuiActivity.newInstance(mContext, true, conversationId!!.toInt())
            }
        }
        lahei.setOnClickListener {
            // Ignores taps that FastClickUtil reports as too quick, so one tap opens one dialog.
            if (!FastClickUtil.isFastClick()) {
                val tipDialogFragment =
                    AppTipDialogFragment.newInstance("确定拉黑对方吗")
                tipDialogFragment!!.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        requestLahei()

                    }
                }
                tipDialogFragment!!.show(
                    supportFragmentManager,
                    AppTipDialogFragment::class.java.name
                )
            }
        }
        // Both the header card and xiangxiziliao open UserInfoActivity with the same id.
        person_info_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                UserInfoActivity.newInstance(mContext, conversationId!!.toInt())
            }
        }
        xiangxiziliao.setOnClickListener {
            if (!isFastClick()) {
                UserInfoActivity.newInstance(mContext, conversationId!!.toInt())
            }
        }
        send_message_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Only closes this screen.
                finish()
            }
        }
        delete_conversation.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val tipDialogFragment =
                    AppTipDialogFragment.newInstance("确定删除对话和聊天记录吗")
                tipDialogFragment!!.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // Removes the local conversation for this id, passing true as the second
                        // argument, then tells subscribers through a MessageEvent with isDelete
                        // set before closing.
                        EMClient.getInstance().chatManager().deleteConversation(
                            conversationId, true)
                        val event = MessageEvent()
                        event.setDelete(true)
                        EventBus.getDefault().post(event)
                        finish()
                    }
                }
                tipDialogFragment!!.show(
                    supportFragmentManager,
                    AppTipDialogFragment::class.java.name
                )
            }
        }
        initData()

    }

    /**
     * 请求拉黑
     */
    fun requestLahei() {

    }


    /**
     * Shows the loading state before the profile request; showContentView in the response replaces
     * it.
     */
    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Retry reloads the profile from the first page, the same as the initial load.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }


    private var pageNum = 1
    private var isLastPage = true
    /**
     * Loads the profile shown in the header card; the subscription is registered with
     * mContext.addSub(), unlike the one in requestSetRemark.
     */
    private fun requestDongtai(isFirst: Boolean) {
        /*
         *第一次请求第一页
         */
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(
            HttpClient.create().userInfo(conversationId!!.toInt())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this@ChatSettingActivity) {
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }

                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        // The content view is shown on any successful response, even when data is
                        // null, in which case the card keeps its layout defaults.
                        showContentView()
                        val data = t!!.data
                        if (data != null) {
                            pageNum++
                            header_icon_person.setCircleImageUrl(data!!.headIcon)
                            name_person.text = data.nickname
                            name_person.setTextColor(
                                AppUtils.getVipColor(
                                    mContext,
                                    data.vipStatus,
                                    R.color.white
                                )
                            )
                            //备注
                            val nameAlias = data.remark
                            // An empty server remark only sets the hint, so an alias already
                            // restored from the extension field stays in beizhu.
                            if (TextUtils.isEmpty(nameAlias)) {
                                beizhu.setHint("设置备注")
                            } else {
                                beizhu.setText(nameAlias)
                                // Puts the cursor after the text; nameAlias is non-empty in this
                                // branch.
                                beizhu.setSelection(nameAlias.length);
                            }

                            // vipStatus 0 hides the badge; any other value shows it with the image
                            // AppUtils.getVipTipImg picks for that status.
                            if (data.vipStatus != 0) {
                                vip_tip_person.visibility = View.VISIBLE
                            } else {
                                vip_tip_person.visibility = View.GONE
                            }
                            vip_tip_person.setImageResource(
                                AppUtils.getVipTipImg(
                                    mContext,
                                    data.vipStatus
                                )
                            )
                            // sex 0 leaves the age label unselected and any other value selects
                            // it; e.g. age 25 shows "25岁".
                            age_text.isSelected = data.sex != 0
                            age_text.text = data.age.toString() + "岁"
                            address_text.text = data.localCity
                            // A null or empty localCity hides both the city text and its divider
                            // line.
                            address_text.visibility =
                                if (data.localCity.isNullOrEmpty()) View.GONE else View.VISIBLE
                            address_text_view_line.visibility =
                                if (data.localCity.isNullOrEmpty()) View.GONE else View.VISIBLE
                            sign_person.text = data.sign
                            sign_person.visibility =
                                if (data.sign.isNullOrEmpty()) View.GONE else View.VISIBLE

                        }

                    }

                }))
    }
}


/**
 * 会话扩展信息，以JSON存入会话的扩展字段
 */
class ConversationExtBean {
    /**
     * Gson serializes these by field name, so renaming isTop or nameAlias would stop extension
     * fields that are already stored from restoring.
     */
    private var isTop: Boolean = false
    private var nameAlias = ""

    fun isTop(): Boolean {
        return isTop
    }

    fun setTop(top: Boolean) {
        isTop = top;
    }

    /**
     * Declared nullable; callers test it with TextUtils.isEmpty, which treats null and empty
     * alike.
     */
    fun getNameAlias(): String? {
        return nameAlias
    }

    fun setNameAlias(nameAlias: String) {
        this.nameAlias = nameAlias;
    }

}

/**
 * Posted on EventBus from four places in ChatSettingActivity: the pause save with the alias, both
 * pin toggles with defaults, and deletion with isDelete true.
 */
class MessageEvent {

    /**
     * Defaults make a plain change notice: not a deletion and no alias.
     */
    private var isDelete: Boolean = false
    private var nameAlias = ""

    fun isDelete(): Boolean {
        return isDelete
    }

    fun setDelete(delete: Boolean) {
        isDelete = delete;
    }

    fun getNameAlias(): String? {
        return nameAlias
    }

    fun setNameAlias(nameAlias: String) {
        this.nameAlias = nameAlias;
    }

}
