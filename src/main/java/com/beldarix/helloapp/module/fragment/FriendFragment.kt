/*
 * Loads the logged-in user's careList page by page into a pull-to-refresh list, and in a selection
 * mode lets the user pick people and post them as PublishEvent objects. newInstance packs the mode
 * flags into arguments, and onCreate reads them back. onCreateView builds the root and calls
 * initData, which shows a loading state and calls requestData; responses fill mList and notify the
 * adapter built by initMainRecyclerAdapter. When isAte and isYuedan are both false, a
 * LayoutFriendTop header carries the loading and no-data states; otherwise the fragment's own
 * state views are used and row taps rebuild mListId. The host must call setConfirmText to wire the
 * button that posts the selection.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.TongxunluListActivity
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.module.chat.PublishEvent
import com.beldarix.helloapp.util.AppUtils
import com.beldarix.helloapp.widget.LayoutFriendTop
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.android.schedulers.AndroidSchedulers

class FriendFragment : BaseFragment() {

    /**
     * Looks up the SmartRefreshLayout inside the inflated root, so getMView must already return
     * the built view when the base class calls this.
     */
    override fun getEmptyLayout(): View = getMView().findViewById<SmartRefreshLayout>(R.id.srl)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            isAte = it.getBoolean("isAte")
            isYuedan = it.getBoolean("isYuedan")
            isSingleSelect = it.getBoolean("isSingleSelect")
            // Arguments must carry an "ate" string or the !! throws; newInstance always puts one,
            // defaulting to an empty string.
            ate = it.getString("ate")!!
        }
    }

    companion object {
        /**
         * With all defaults, both isAte and isYuedan are false, which gives the plain browse list
         * with the header and profile navigation.
         */
        fun newInstance(isAte: Boolean = false, ate: String = "", isYuedan: Boolean = false, isSingleSelect: Boolean = false): FriendFragment {
            val fragment = FriendFragment()
            val args = Bundle()
            args.putBoolean("isAte", isAte)
            args.putBoolean("isSingleSelect", isSingleSelect)
            args.putBoolean("isYuedan", isYuedan)
            args.putString("ate", ate)
            fragment.arguments = args
            return fragment
        }
    }
    var isYuedan = false
    private var ate = ""
    private var confirmText: TextView? = null

    /**
     * On click, ignoring fast repeats, an empty mListId only shows a toast. Otherwise one event is
     * posted per selected person, and the host activity finishes. The first person gets the ate
     * value from the arguments and every later one gets "@"; for example, selecting A and B with
     * ate "x" posts A with "x" and B with "@".
     */
    fun setConfirmText(textView: TextView) {
        this.confirmText = textView
        this.confirmText?.setOnClickListener {
            if (!mContext.isFastClick()) {
                if (mListId.isEmpty()) {
                    mContext.showToast("请至少选中一个人")
                } else {
                    mListId.forEachIndexed { index, personInfoBean ->
                        if (index == 0) {
                            ateData(personInfoBean, ate)
                        } else {
                            ateData(personInfoBean, "@")

                        }
                    }
                    mContext.finish()
                }
            }
        }
    }

    var isAte = false
    var isSingleSelect = false
    /**
     * Acts only once the root is built and refresh is enabled. It scrolls to the top and starts an
     * auto refresh with no delay while the max drag rate is set to 1, then sets the rate back to
     * 2.5.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (getMView().findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * Builds the root and loads data when the fragment becomes visible after its view exists but
     * before the root is built; the isInitRoot check stops this path from running twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Every view creation rebuilds the root and starts a fresh first-page request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }


    /**
     * mViewTop is created in every mode, even when it is not added as a header, because initData,
     * retry and requestData all call methods on it. The address book entry in the header opens
     * TongxunluListActivity.
     */
    override fun initView(mView: View) {
        mViewTop = LayoutFriendTop(mContext)
        mViewTop.findViewById<LinearLayout>(R.id.tongxunlu_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                TongxunluListActivity.newInstance(mContext)
            }
        }

        if (!isAte && !isYuedan) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addHeaderView(mViewTop)
        }
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)

        // Pull-to-refresh reloads from page 1, while load-more fetches the current pageNum and
        // appends.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
        initViewTop()
    }

    private fun initViewTop() {
        // Tapping the header's no-data area retries the request, which lets the user recover from
        // the login or error message shown there.
        mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                retry()
            }
        }

    }

    private fun initData() {
        // In selection modes the fragment's own loading view is used, because the header is not
        // attached there.
        if (isAte || isYuedan) {
            showLoading()
        } else {
            mViewTop.showLoading()
        }
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * Runs the same steps as initData: it shows the loading state for the current mode, then
     * reloads the first page.
     */
    override fun retry() {
        if (isAte || isYuedan) {
            showLoading()
        } else {
            mViewTop.showLoading()
        }
        requestData()
    }

    /**
     * Builds an event of type 6 carrying the person's nickname, head icon, user id, the given ate
     * value and the bean itself, then posts it through EventBusUtil.
     */
    private fun ateData(info: PersonInfoBean, ate: String) {
        val event = PublishEvent()
        event.type = 6
        event.setAteName(info.nickname)
        event.setAteHeadIcon(info.headIcon)
        event.setAteId(info.userId)
        event.setAteValue(ate)
        event.setPersonInfoBean(info)
        EventBusUtil.post(event)

    }

    /**
     * pageNum is the next page to request. isLastPage is replaced by each response's flag.
     */
    private var isLastPage = true
    private var pageNum = 1
    private lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
    private lateinit var mViewTop: LayoutFriendTop
    /**
     * mList holds every loaded row in server order, and mListId holds the selected rows; both hold
     * the same bean instances, so a selection flag set through one list is seen through the other.
     */
    val mList = ArrayList<PersonInfoBean>()
    val mListId = ArrayList<PersonInfoBean>()

    /**
     * With isFirst true, pageNum is reset to 1 before the request. When the user is not logged in,
     * a login prompt replaces the list and both refresh and load-more end as failed.
     */
    private fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }
        if (!mContext.isLoginOnly()) {
            if (isAte || isYuedan) {
                setNoDataView("请先登录")
            } else {
                mViewTop.setNoDataView("请先登录")
            }
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
        } else {
            // The careList call for the current user and pageNum is observed on the main thread,
            // and its subscription is added to the activity's addSub container.
            mContext.addSub().add(HttpClient.create().careList(mContext.userID, pageNum).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext, this) {
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    showContentView()
                    mViewTop.showContentView()
                    getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    // pageNum advances only on a response that has data. For example, a first load
                    // asks for page 1 and leaves pageNum at 2, and the next load-more asks for 2
                    // and leaves 3.
                    t.data?.also {
                        pageNum++
                        isLastPage = it.isIsLastPage
                        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                        if (isFirst) {
                            mList.clear()
                            mListId.clear()
                            // On a first page in single-select mode, the first returned person is
                            // pre-selected, so mListId holds exactly that one entry whenever the
                            // page is non-empty.
                            if (isSingleSelect && !it.list.isNullOrEmpty()) {
                                it.list[0].isSelectBase = true
                                mListId.add(it.list[0])
                            }

                        }
                        // Appended rows are announced as a range starting at the old size; for
                        // example, with 20 rows loaded and 10 arriving, the call is
                        // notifyItemRangeInserted(20, 10).
                        val oldSize = mList.size
                        if (it.list != null) mList.addAll(it.list)
                        if (isFirst) {
                            mAdapter.notifyDataSetChanged()
                        } else {
                            if (it.list != null) {
                                mAdapter.notifyItemRangeInserted(oldSize, it.list.size)
                            }
                        }
                        if (mList.isEmpty()) {
                            if (isAte || isYuedan) {
                                setNoDataView()
                            } else {
                                mViewTop.setNoDataView()
                            }
                        }
                        // The footer is added when the response marks the last page and removed
                        // otherwise.
                        if (isLastPage) {
                            getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                        } else {
                            getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                        }
                    }
                }

                // In selection modes the fail view shows the error text; in browse mode the
                // header's no-data view shows it, or an empty string when it is null. pageNum is
                // not advanced, so a retry fetches the same page.
                override fun error(errorInfo: String?) {
                    super.error(errorInfo)
                    if (isAte || isYuedan) {
                        setFailView(errorInfo)
                    } else {
                        mViewTop.setNoDataView(errorInfo ?: "")
                    }
                    getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }
            }))

        }
    }


    /**
     * The adapter is held in a local lateinit so that the click handlers inside the anonymous
     * adapter can call notifyDataSetChanged on the adapter itself. The same adapter is returned
     * and stored in the field.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {

        lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
        mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.item_friend, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]
                    val ate = mAdapter.hashCode().toString()
                    // The selection indicator is made visible only in selection modes, and its
                    // selected state always mirrors isSelectBase.
                    if (isAte || isYuedan) {
                        view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
                    }
                    view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase
                    view.findViewById<LinearLayout>(R.id.message_root_layout).setOnClickListener {
                        if (!isAte && !isYuedan) {
                            if (!baseActivity.isFastClick()) {
                                UserInfoActivity.newInstance(baseActivity, info.userId)
                            }
                        } else {
                            // In single-select mode, tapping the already-selected row does
                            // nothing, so one person always stays selected. Tapping another row
                            // clears every flag and selects only that row.
                            if (isSingleSelect) {
                                if (!info.isSelectBase) {
                                    mListId.clear()
                                    list.forEach {
                                        it.isSelectBase = false
                                    }
                                    info.isSelectBase = true
                                    mListId.add(info)
                                    mAdapter.notifyDataSetChanged()
                                }
                            } else {
                                // In multi-select mode the tapped row is toggled and mListId is
                                // rebuilt in list order, not tap order. For example, tapping C and
                                // then A gives [A, C], so A receives the ate value on confirm.
                                info.isSelectBase = !info.isSelectBase
                                mListId.clear()
                                list.forEach {
                                    if (it.isSelectBase) {
                                        mListId.add(it)

                                    }
                                }
                                mAdapter.notifyDataSetChanged()
                            }
                        }

                    }
                    view.findViewById<CircleImageView>(R.id.header_icon_message).setCircleImageUrl(info.headIcon)
                    // The VIP badge is hidden when vipStatus is 0. Its image and the name colour
                    // both come from AppUtils using vipStatus, with white passed to the colour
                    // lookup.
                    view.findViewById<ImageView>(R.id.vip_tip_message).visibility = if (info.vipStatus != 0) View.VISIBLE else View.GONE
                    view.findViewById<ImageView>(R.id.vip_tip_message).setImageResource(AppUtils.getVipTipImg(mContext, info.vipStatus))
                    // An empty or null nickname falls back to the app name followed by "用户", the
                    // Chinese word for "user".
                    val nickName = if (info.nickname.isNullOrEmpty()) {
                        getString(R.string.app_name) + "用户"
                    } else {
                        info.nickname
                    }
                    view.findViewById<TypeFaceTextView>(R.id.name_message).text = nickName
                    view.findViewById<TypeFaceTextView>(R.id.name_message).setTextColor(AppUtils.getVipColor(mContext, info.vipStatus, R.color.white))
                }
            }
        }

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // The divider is inset on both sides and is not drawn after the last item.
        val itemDecoration = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        //设置动画对于刷新操作的间隔
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }


}
