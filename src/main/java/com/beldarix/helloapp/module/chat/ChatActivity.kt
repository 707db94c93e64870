/*
 * Shows one conversation held by the chat SDK and sends text messages into it. onCreate reads the
 * name and conversation id from the intent, initView builds the title, send box and message list,
 * and onResume reloads the messages from the SDK's conversation each time the page comes back. The
 * companion's shown-conversation id is set in onResume and cleared in onPause, and IMListener
 * reads it to skip notifications for the chat on screen. Sending and reading post MessageEvent on
 * EventBus, and eventInfo reacts to MessageEvent with a new title or a reload.
 */
package com.beldarix.helloapp.module.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

/**
 * 和一个人的聊天：会话 id 即对方的用户 id；消息经聊天服务发出并保存在会话中
 */
class ChatActivity : AppBaseActivity() {
    companion object {
        /**
         * 正在显示的会话 id，没有聊天页时为空
         */
        private var showingConversationId = ""

        /**
         * The name and the peer's user id go in as extras under the same keys that onCreate reads
         * back.
         */
        fun newInstance(mContext: Context, name: String, conversationId: String) {
            mContext.startActivity(
                Intent(mContext, ChatActivity::class.java)
                    .putExtra("name", name)
                    .putExtra("conversationId", conversationId)
            )
        }

        fun getConversationId(): String = showingConversationId
    }

    private var conversationId = ""
    private var name = ""
    private var headIcon = ""
    private val mList = ArrayList<EMMessage>()
    private lateinit var mAdapter: BaseRecyclerAdapter<EMMessage>

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.recycler_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so the later getConversation and toIntOrNull calls
        // get a value and never null.
        conversationId = intent.getStringExtra("conversationId") ?: ""
        name = intent.getStringExtra("name") ?: ""
        initView()
    }

    override fun onResume() {
        super.onResume()
        // This is set before loadMessages so the listener treats messages for this chat as seen
        // here while the page is showing.
        showingConversationId = conversationId
        // Reloading on every resume picks up messages that arrived while another page covered this
        // one.
        loadMessages()
    }

    override fun onPause() {
        super.onPause()
        if (showingConversationId == conversationId) {
            showingConversationId = ""
        }
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = name
        findViewById<ImageView>(R.id.setting_img).setOnClickListener {
            if (!isFastClick()) {
                ChatSettingActivity.newInstance(mContext, conversationId)
            }
        }
        val recyclerView = findViewById<HeaderRecyclerView>(R.id.recycler_view)
        // The adapter is created here, inside onCreate and before onResume's first loadMessages,
        // because loadMessages calls notifyDataSetChanged on this lateinit field.
        mAdapter = initMessageAdapter(recyclerView)
        val editText = findViewById<TypeFaceEditText>(R.id.content_edit)
        editText.filters = arrayOf(AppUtil.getInputFilterEmoji())
        findViewById<TypeFaceTextView>(R.id.send_text).setOnClickListener {
            if (!isFastClick()) {
                // The text is trimmed, so a message made only of spaces counts as empty and shows
                // the prompt toast.
                val content = editText.text.toString().trim()
                if (content.isEmpty()) {
                    showToast(mContext, "请输入消息内容")
                } else if (!isNoLoginToLogin()) {
                    // If the login check fails, the click ends without sending and the typed text
                    // stays in the box.
                    return@setOnClickListener
                } else {
                    // The message is addressed to conversationId, which is the peer's user id. The
                    // list is then rebuilt by reading the conversation back, and nothing is added
                    // to mList by hand.
                    EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, conversationId))
                    editText.setText("")
                    loadMessages()
                    // This lets other subscribers refresh after the send.
                    EventBus.getDefault().post(MessageEvent())
                }
            }
        }
        // The title first shows the name from the intent and is replaced when the profile request
        // returns.
        requestUserInfo()
    }

    /**
     * 会话中的全部消息；显示时即为已读
     */
    private fun loadMessages() {
        // When there is no conversation for the id, the list stays empty but the adapter is still
        // notified, so old rows disappear.
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        mList.clear()
        if (conversation != null) {
            mList.addAll(conversation.allMessages)
            // Messages are marked read, and an event is posted, only when something was unread, so
            // a reload with nothing new posts no event.
            if (conversation.unreadMsgCount > 0) {
                conversation.markAllMessagesAsRead()
                EventBus.getDefault().post(MessageEvent())
            }
        }
        mAdapter.notifyDataSetChanged()
        if (mList.isNotEmpty()) {
            // This scrolls to the last index so the newest message is in view; for example, 12
            // messages give position 11.
            findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(mList.size - 1)
        }
    }

    /**
     * 对方的昵称（有备注用备注）与头像
     */
    private fun requestUserInfo() {
        // The profile endpoint takes a number. A conversation id that is not numeric skips the
        // request and keeps the intent's name.
        val userId = conversationId.toIntOrNull() ?: return
        mContext.addSub().add(HttpClient.create().userInfo(userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        // A non-empty remark wins over the nickname. For example, remark "" with
                        // nickname "abc" gives "abc", and a null remark with a null nickname gives
                        // "".
                        name = if (it.remark.isNullOrEmpty()) it.nickname ?: "" else it.remark
                        headIcon = it.headIcon ?: ""
                        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = name
                        // Every row is rebound so received messages pick up the new headIcon.
                        mAdapter.notifyDataSetChanged()
                    }
                }

                // Failures are ignored: the title keeps its current name, and received rows keep
                // the last headIcon, which is "" if none arrived.
                override fun error(errorInfo: String?) {
                }
            }))
    }

    /**
     * 聊天设置里改了备注或删了会话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        // A non-empty alias renames the title. The delete flag is still checked afterwards, so one
        // event can do both.
        if (!event.getNameAlias().isNullOrEmpty()) {
            name = event.getNameAlias()!!
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = name
        }
        if (event.isDelete()) {
            // The reload shows whatever the SDK now holds for this id, or an empty list when it
            // holds nothing.
            loadMessages()
        }
    }

    private fun initMessageAdapter(recyclerView: HeaderRecyclerView): BaseRecyclerAdapter<EMMessage> {
        val adapter = object : BaseRecyclerAdapter<EMMessage>(R.layout.item_chat_message, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val view = holder.itemView
                // Rows are read from the activity's mList by position, the same list that
                // loadMessages fills.
                val info = mList[position]
                // The direction picks the side. Sent messages go on the right with the current
                // user's avatar, and received ones go on the left with the peer's headIcon. The
                // unused side is hidden on every bind because rows are recycled.
                val isSend = info.direct() == EMMessage.Direct.SEND
                view.findViewById<LinearLayout>(R.id.left_layout).visibility = if (isSend) View.GONE else View.VISIBLE
                view.findViewById<LinearLayout>(R.id.right_layout).visibility = if (isSend) View.VISIBLE else View.GONE
                if (isSend) {
                    view.findViewById<TypeFaceTextView>(R.id.content_text_right).text = info.body.message
                    view.findViewById<ImageView>(R.id.header_icon_right).setCircleImageUrl(getUserUrl())
                } else {
                    view.findViewById<TypeFaceTextView>(R.id.content_text_left).text = info.body.message
                    view.findViewById<ImageView>(R.id.header_icon_left).setCircleImageUrl(headIcon)
                }
            }
        }
        // A vertical linear list, one message per row in conversation order.
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
