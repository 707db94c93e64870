package com.beldarix.helloapp.module.chat

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.LayoutChatFriend
import com.beldarix.helloapp.widget.LayoutChatTop
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

/**
 * 消息页的会话列表：聊天服务中的会话（置顶的在前），对方的昵称、头像由服务器给出
 */
class ChatFragment : BaseFragment() {
    companion object {
        fun newInstance() = ChatFragment()
    }

    private val mList = ArrayList<MessageBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<MessageBean>
    private lateinit var mViewTop: LayoutChatTop

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_list
    }

    override fun getEmptyLayout(): View = getMView().findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        requestData()
        return getMView()
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            requestData()
        }
    }

    override fun initView(mView: View) {
        mViewTop = LayoutChatTop(mContext)
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        recyclerView.addHeaderView(mViewTop)
        mAdapter = object : BaseRecyclerAdapter<MessageBean>(R.layout.item_chat_friend, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as LayoutChatFriend).setData(mList[position], mContext, mAdapter.hashCode().toString())
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        srl.setEnableLoadmore(false)
        srl.setOnRefreshListener {
            requestData()
        }
    }

    override fun retry() {
        requestData()
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            requestData()
        }
    }

    /**
     * 会话有变化（收到或发出消息、置顶、删除、改备注）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (isInitRoot()) {
            requestData()
        }
    }

    private fun requestData() {
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        if (!mContext.isLoginOnly()) {
            mList.clear()
            mAdapter.notifyDataSetChanged()
            setUnreadNum(0)
            mViewTop.setNoDataView("请先登录")
            return
        }
        val list = ArrayList<MessageBean>()
        var unread = 0
        for (conversation in EMClient.getInstance().chatManager().allConversations.values) {
            val bean = MessageBean()
            bean.conversationId = conversation.conversationId()
            bean.userId = conversation.conversationId()
            bean.unReadNum = conversation.unreadMsgCount
            unread += bean.unReadNum
            if (!TextUtils.isEmpty(conversation.extField)) {
                val ext = Gson().fromJson(conversation.extField, ConversationExtBean::class.java)
                bean.isTop = ext.isTop()
                bean.nickName = ext.getNameAlias() ?: ""
            }
            list.add(bean)
        }
        // 置顶的在前，其余按最后一条消息的时间
        list.sortBy { if (it.isTop) 0 else 1 }
        setUnreadNum(unread)
        mList.clear()
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
        if (mList.isEmpty()) {
            mViewTop.setNoDataView()
        } else {
            mViewTop.showContentView()
            requestUserInfo(list)
        }
    }

    private fun setUnreadNum(num: Int) {
        val activity = activity
        if (activity is MainActivity) {
            activity.unreadNum = num
        }
    }

    /**
     * 对方的资料：昵称（会话没有本地备注时用服务器上的备注或昵称）、头像、会员
     */
    private fun requestUserInfo(list: List<MessageBean>) {
        val ids = list.joinToString(",") { it.userId }
        mContext.addSub().add(HttpClient.create().getMessageUserInfo(ids)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<List<PersonInfoBean>>(mContext, this) {
                override fun next(t: BaseResponse<List<PersonInfoBean>>) {
                    val users = t.data ?: return
                    for (bean in list) {
                        val info = users.firstOrNull { it.userId.toString() == bean.userId } ?: continue
                        if (bean.nickName.isEmpty()) {
                            bean.nickName = if (info.remark.isNullOrEmpty()) info.nickname ?: "" else info.remark
                        }
                        bean.headIcon = info.headIcon ?: ""
                        bean.vipStatus = info.vipStatus
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun error(errorInfo: String?) {
                }
            }))
    }
}
