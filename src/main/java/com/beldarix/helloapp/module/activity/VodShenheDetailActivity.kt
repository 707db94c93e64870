/*
 * Shows the review details of one video and lets the user vote to pass or reject it. The caller
 * hands over the item through a sticky EventBus event and puts the id and a read-only flag in the
 * Intent. The sticky subscriber stores the item, and initView fills the header, the two vote bars
 * and the voter list from it, but only if the event has already been received by the time initView
 * runs. A vote is sent to the server, then a refresh event goes to the review list and the screen
 * closes.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.chat.VideoPlayFragmentActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.fragment.VodShenheListFragment

import kotlinx.android.synthetic.main.activity_vod_detail.*
import kotlinx.android.synthetic.main.item_person_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class VodShenheDetailActivity : AppBaseActivity() {

    /**
     * Carries the review item from the launching screen to this activity.
     */
    class GoodInfoEvent {
        var info: DataInfoBean? = null
    }

    companion object {
        /**
         * The sticky event is posted before the activity starts, so it is kept until this screen's
         * subscriber reads it. A null info posts nothing and leaves the screen without item data.
         * A true isJilu makes the screen read-only.
         */
        fun newInstance(mContext: Context, objectId: Int, info: DataInfoBean? = null, isJilu: Boolean) {
            info?.let {
                val event = GoodInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, VodShenheDetailActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("isJilu", isJilu))
        }
    }

    /**
     * When true, the vote buttons get no click listeners, so the screen can only be viewed.
     */
    private var isJilu = false
    /**
     * The id sent to the vote request and passed back in the refresh event.
     */
    private var objectId = 0
    /**
     * Set only by eventInfo from the sticky event.
     */
    private var info: DataInfoBean? = null
    private lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
    /**
     * Shared with the adapter, which reads rows from it, and refilled in place by initViewData.
     */
    private val mList = ArrayList<PersonInfoBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_vod_detail
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The top margin of the status bar height keeps the header below the transparent status
        // bar. Before KitKat the offset is 0.
        val height = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, height, 0, 0)
        /**------------------
         *       标题栏
        --------------------*/
        biaoti_text.text = "审核详情"

        /**-----------------
         *     主列表
        ------------------*/
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        initData()

        info?.let {
            initViewData(it)
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun initData() {
    }

    /**
     * Only shows the content view again; nothing is reloaded from the server.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If an extra is missing, the current field value (0 or false) is kept.
        objectId = intent.getIntExtra("objectId", objectId)
        isJilu = intent.getBooleanExtra("isJilu", isJilu)
        initView()
    }

    /**
     * Runs on the main thread. The sticky event is removed after it is read, so a later opening
     * without info does not pick up a stale item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: GoodInfoEvent) {
        this.info = event.info
        EventBus.getDefault().removeStickyEvent(event)
    }

    private fun initViewData(info: DataInfoBean) {
        showContentView()
        // Uses the title, falls back to the content, and falls back to the placeholder "视频标题" when
        // both are null or empty.
        title_text.text = if (info.getTitle().isNullOrEmpty()) if (info.getContent().isNullOrEmpty()) "视频标题" else info.getContent() else info.getTitle()
        time_text.text = info.getCreateTime().toSumTime()
        // Uses the photo when it is present. Otherwise it uses the video url with the OSS
        // thumbnail suffix appended. Corners are rounded by 6dp.
        vod_img.setImageURLRound(if (info.getPhoto().isNullOrEmpty()) info.getUrl() + getOssVodThumb() else info.getPhoto(), StringUtil.dp2px(6.0f))
        vod_img.setOnClickListener {
            if (!isFastClick()) {
                // The player gets a new bean that holds only the thumbnail and the url, not the
                // whole item.
                val bean = DataInfoBean()
                bean.setPhoto(if (info.getPhoto().isNullOrEmpty()) info.getUrl() + getOssVodThumb() else info.getPhoto())
                bean.setUrl(info.getUrl())
                VideoPlayFragmentActivity.newInstance(mContext, bean, 0, true)
            }
        }
        tongguo_tip_text.text = "通过/${info.getSupportNum()}"
        // The bar maximum is the current online count, with 0 replaced by 1. For example, 10
        // online and 3 supports fills the bar to 30%. The same maximum is used for the reject bar.
        progress_tongguo.max=if (info.getCurrentOnlineNum()==0) 1 else info.getCurrentOnlineNum()
        progress_tongguo.progress=info.getSupportNum()
        // A getIsVote of 1 marks the pass button as voted and 2 marks the reject button. Any other
        // value leaves both unselected and showing "投1票".
        tongguo_confirm_text.isSelected = info.getIsVote() == 1
        if (tongguo_confirm_text.isSelected) tongguo_confirm_text.text = "已投票" else tongguo_confirm_text.text = "投1票"

        tongguo_no_tip_text.text = "不通过/${info.getOpposeNum()}"
        progress_tongguo_no.max=if (info.getCurrentOnlineNum()==0) 1 else info.getCurrentOnlineNum()
        progress_tongguo_no.progress=info.getOpposeNum()
        tongguo_no_confirm_text.isSelected = info.getIsVote() == 2
        if (tongguo_no_confirm_text.isSelected) tongguo_no_confirm_text.text = "已投票" else tongguo_no_confirm_text.text = "投1票"

        //投票列表
        mList.clear()
        mList.addAll(info.getVoteList())
        mAdapter.notifyDataSetChanged()
        // The voter section is hidden when the vote list is empty.
        if (mList.isNullOrEmpty()) {
            person_list_layout.visibility = View.GONE
        } else {
            person_list_layout.visibility = View.VISIBLE
        }
        // Vote handlers are attached only outside read-only mode.
        if (!isJilu) {
            tongguo_confirm_text.setOnClickListener(View.OnClickListener {
                if (isFastClick()) return@OnClickListener
                // Checks the vote state captured when the view was rendered. Any non-zero value
                // blocks a second vote. Passing sends the request at once.
                if (info.getIsVote() != 0) {
                    showToast(mContext, "不能重复投票")
                } else {
                    requestToupiao(0)
                }
            })

            tongguo_no_confirm_text.setOnClickListener(View.OnClickListener {
                if (isFastClick()) return@OnClickListener
                if (info.getIsVote() != 0) {
                    showToast(mContext, "不能重复投票")
                } else {
                    // Rejecting asks for confirmation first. The request is sent only from
                    // onConfirmClick.
                    val fragment = AppTipDialogFragment.newInstance("确定不通过该视频审核吗？")
                    fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestToupiao(1)
                        }
                    }
                    fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            })
        }
    }

    private fun requestData() {
        showContentView()
    }

    //投票接口/0=通过，1=不通过
    fun requestToupiao(type: Int) {
        // The loading indicator is cleared in next(). On a failed request, clearing it depends on
        // HttpObserver.
        setLoading(true)
        // The response is observed on the main thread, so the toast, the event post and finish all
        // run on the UI thread.
        mContext.addSub().add(HttpClient.create().toupiao(objectId, type)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<DataInfoBean>(mContext, mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        setLoading(false)
                        // When data is null, loading is cleared but no event or toast is sent, and
                        // the screen stays open.
                        val data = t.data ?: return
                        // Gives the list fragment the id and the updated item so it can refresh
                        // that entry before this screen finishes.
                        val datas = VodShenheListFragment.RefreshDataEvent()
                        datas.objectId = objectId
                        datas.info = data
                        EventBusUtil.post(datas)
                        showToastCenterText(mContext, "投票成功")
                        finish()
                    }

                }))
    }

    //===============================主列表===============================
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.item_person_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Rows whose holder is not a MainViewHolder are left unbound.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                val view = holder.itemView
                val info = list[position]
                view.header_icon_person.setCircleImageUrl(info.getHeadIcon())
                // When the nickname is empty, the app name followed by "用户" is shown instead.
                val name = if (info.getNickname().isNullOrEmpty()) getString(R.string.app_name) + "用户" else info.getNickname()!!

                // The voter's name and content are coloured by vote type: 0 uses color_tongguo and
                // any other value uses color_tongguo_no.
                view.name_person.text = AppUtil.SingleKeyWordClickToUserInfo(view.name_person, baseActivity, name, info.getContent(), if (info.getType() == 0) R.color.color_tongguo else R.color.color_tongguo_no, "", 0, "")

                // The signature and follow views from the shared row layout are hidden in this
                // list.
                view.sign_person.visibility = View.GONE
                view.care_text_person.visibility = View.GONE
            }
        }
        // Tapping a voter row opens that user's profile, and fast repeat taps are ignored.
        mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (baseActivity.isFastClick()) return
                val info = list[position]
                UserInfoActivity.newInstance(baseActivity, info.getUserId())
            }
        }

        val manager = LinearLayoutManager(baseActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val decoration = LinearItemDecoration.Builder(baseActivity)
                .setColorResource(R.color.gray_e1)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setSpan(R.dimen.dp_05)
                .setShowLastLine(false).build()
        recyclerView.addItemDecoration(decoration)
        // A zero change duration makes rows redraw without the change animation after
        // notifyDataSetChanged.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


}
