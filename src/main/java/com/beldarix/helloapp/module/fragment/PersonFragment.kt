/*
 * Shows a paged list of users from one of three requests: a keyword search, a user's fans, or the
 * users that user follows. requestData fetches the pages. It goes back to page 1 on refresh,
 * search or retry and appends on load-more, while pageNum and isLastPage carry the paging state
 * between calls. In search mode nothing loads until requestSearchData is called; otherwise the
 * first page loads when the view is created. Care changes arrive as AdapterRefreshEvent and are
 * copied onto the matching rows.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 描述：用户列表。isSearch 为 true 时按关键字搜索用户（搜索页的“用户”），
 * 否则是 userId 的关注（type 0）或粉丝（type 1）列表
 */
class PersonFragment : BaseFragment() {

    companion object {
        /**
         * Values for the type argument; any value other than TYPE_FANS loads the followed list.
         */
        const val TYPE_CARE = 0
        const val TYPE_FANS = 1

        /**
         * isSearch takes priority over type and userId, which matter only for the fans and
         * followed lists.
         */
        fun newInstance(isSearch: Boolean, type: Int = TYPE_CARE, userId: Int = 0): PersonFragment {
            val fragment = PersonFragment()
            val args = Bundle()
            args.putBoolean("isSearch", isSearch)
            args.putInt("type", type)
            args.putInt("userId", userId)
            fragment.arguments = args
            return fragment
        }
    }

    private var isSearch = false
    private var type = TYPE_CARE
    private var userId = 0
    /**
     * Next page to request. It is reset to 1 for a first load and goes up by one after each
     * response that carries data.
     */
    private var pageNum = 1
    /**
     * Set from each response and used to turn load-more on or off and to add or remove the bottom
     * footer.
     */
    private var isLastPage = true
    private val mList = ArrayList<PersonInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            isSearch = getBoolean("isSearch")
            type = getInt("type")
            userId = getInt("userId")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler_srl

    override fun getEmptyLayout(): View = mView.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        // mAdapter is assigned here and used by requestData and eventInfo, so both depend on
        // initView having run.
        mAdapter = initPersonRecyclerAdapter(mContext, recyclerView, mList)
        mContext.initSrlRecycler(srl, recyclerView)
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    /**
     * 搜索时等 requestSearchData 带来关键字再加载
     */
    private fun initData() {
        if (!isSearch) {
            showLoading()
            requestData(true)
        }
    }

    override fun requestSearchData() {
        // Does nothing until the layout exists. An empty list gets the full loading view, and a
        // filled one gets a loading overlay only while the page is visible to the user.
        if (isInitRoot()) {
            if (mList.isEmpty()) {
                showLoading()
            } else if (isUserVisible()) {
                setLoading(true)
            }
            requestData(true)
        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * 关注状态变化（operateType 2）同步到列表里的同一个人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot() && event.operateType == 2) {
            mList.forEachIndexed { index, info ->
                if (info.userId == event.operateId && info.isCare != event.resultBean.result) {
                    info.isCare = event.resultBean.result
                    // Events tagged with this adapter's hash came from its own care button, which
                    // passed that tag to requestCare. For those, the data is updated but the row
                    // is not re-bound.
                    if (event.eventType != mAdapter.hashCode().toString()) {
                        mAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    private fun requestData(isFirst: Boolean) {
        // Refresh, search and retry start again from page 1, while load-more keeps the stored
        // page.
        if (isFirst) {
            pageNum = 1
        }
        // Search comes first; otherwise TYPE_FANS picks the fans list and any other type picks the
        // followed list.
        val api: Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>> = when {
            isSearch -> HttpClient.create().searchPerson(keyWord, pageNum)
            type == TYPE_FANS -> HttpClient.create().fansList(userId, pageNum)
            else -> HttpClient.create().careList(userId, pageNum)
        }
        mContext.addSub().add(
            api.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                        // Loading and both spinners are ended before the null check, so a response
                        // without data still stops them.
                        showContentView()
                        setLoading(false)
                        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
                        srl.finishRefresh()
                        srl.finishLoadmore()
                        val data = t.data ?: return
                        // Paging example: a first load asks for page 1 and leaves pageNum at 2,
                        // and the next load-more asks for page 2 and leaves 3.
                        pageNum++
                        isLastPage = data.isIsLastPage
                        srl.setEnableLoadmore(!isLastPage)
                        // Only a first-page response replaces the list; load-more responses are
                        // appended.
                        if (isFirst) {
                            mList.clear()
                        }
                        data.list?.let { mList.addAll(it) }
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            // The empty-state text follows the same mode choice as the request
                            // did.
                            setNoDataView(if (isSearch) "没有找到相关用户" else if (type == TYPE_FANS) "还没有粉丝" else "还没有关注的人")
                        }
                        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                        // The bottom footer is shown under the last page and removed while more
                        // pages remain.
                        if (isLastPage) {
                            recyclerView.addFooterView(mViewBottom)
                        } else {
                            recyclerView.removeFooterView(mViewBottom)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
                        // Passing false ends the refresh and the load-more as failed.
                        srl.finishRefresh(false)
                        srl.finishLoadmore(false)
                    }
                })
        )
    }

    private fun initPersonRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.item_person_fragment, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                val info = list[position]
                val view = holder.itemView
                view.findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(info.headIcon)
                // 搜索时标出关键字
                view.findViewById<TypeFaceTextView>(R.id.name_person).text =
                    AppUtil.putStrSearch(baseActivity, keyWord, info.nickname ?: "", R.color.main_color_yellow)
                // Without a signature the row shows the fan count instead, using 0 when fansNum is
                // null.
                view.findViewById<TypeFaceTextView>(R.id.sign_person).text =
                    if (info.sign.isNullOrEmpty()) "粉丝 ${info.fansNum ?: "0"}" else info.sign
                val careText = view.findViewById<TypeFaceTextView>(R.id.care_text_person)
                // The signed-in user's own row has no care button.
                careText.visibility = if (info.userId == baseActivity.userID) View.GONE else View.VISIBLE
                // Any nonzero isCare counts as followed.
                careText.isSelected = info.isCare != 0
                careText.text = if (info.isCare != 0) "已关注" else "关注TA"
                careText.setOnClickListener {
                    if (!baseActivity.isFastClick()) {
                        // Inside the adapter, this is the adapter itself, so the tag is the same
                        // hash that eventInfo compares against mAdapter to skip its own events.
                        baseActivity.requestCare(info.userId, careText, this.hashCode().toString())
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    UserInfoActivity.newInstance(baseActivity, list[position].userId)
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }
}
