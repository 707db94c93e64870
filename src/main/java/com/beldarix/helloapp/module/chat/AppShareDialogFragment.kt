/*
 * Shows a share and actions dialog as a grid of icons, each tagged with an integer type code.
 * newInstance packs ids and layout options into the fragment arguments, and onCreate reads them
 * back. The optional DataInfoBean travels separately as a sticky EventBus event that eventInfo
 * stores in info. Tapping an icon calls clickItem. Share codes go to mContext.shareContent, copy,
 * report and not-interested are handled locally, and the rest are handed to mOnDismissListener.
 * The dialog closes after every handled tap.
 */
package com.beldarix.helloapp.module.chat

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.ShareBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.showToast

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.YijianFankuiActivity
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.fragment_dialog_share_app.view.*
import kotlinx.android.synthetic.main.item_share_app.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppShareDialogFragment : BaseDialogFragment() {


    /**
     * Zero means there is no object, so the report entry is left out of the grid.
     */
    private var objectId = 0
    /**
     * Owner of the shared object; the delete entry appears only when it is non-zero and equals
     * mContext.userID.
     */
    private var userId = 0
    /**
     * Column count of the grid. It stays 4 only when no arguments exist; newInstance otherwise
     * supplies its own default of 5.
     */
    private var spanCount: Int = 4
    /**
     * When false, both outside touches and the back key leave the dialog open.
     */
    private var isCancel: Boolean = true
    private var entryType: Int = 0 //类型
    /**
     * Set only through eventInfo. It stays null when newInstance received no info, and then
     * clickItem keeps the generic share texts.
     */
    private var info: DataInfoBean? = null

    /**
     * Wrapper that carries the DataInfoBean over the event bus instead of through the argument
     * Bundle.
     */
    class ShareInfoEvent {
        var info: DataInfoBean? = null
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    /**
     * Restores the values newInstance wrote. With no arguments every field keeps its declared
     * default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            entryType = bundle.getInt(ENTRY_TYPE)
            objectId = bundle.getInt(OBJECT_ID)
            userId = bundle.getInt(USER_ID)
            spanCount = bundle.getInt(SPAN_COUNT)
            isCancel = bundle.getBoolean(IS_CANCEL)
        }
    }

    /**
     * Being sticky, this receives the last posted ShareInfoEvent even though it was posted before
     * this fragment existed, once the fragment is registered on the bus.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShareInfoEvent) {
        this.info = event.info
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_share_app
    }


    /**
     * Builds the root layout and data once, and only after the view exists and the fragment
     * becomes visible, guarded by the base-class flags.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser&&!isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key. With isCancel false the back press is swallowed; other
        // keys are never consumed.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                !isCancel
            } else {
                false
            }
        }
        mView.cancel_text_share.setOnClickListener {
            // Debounced so that a rapid double tap does not call dismiss twice.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }


        // The list must be filled before the adapter is built, because the adapter renders from
        // the same mList.
        initShareData()
        mAdapter = initPickRecyclerAdapter(mView.recycler_view, mList)

    }

    /**
     * Rebuilds the grid entries in display order. For example, a nonzero objectId plus the current
     * user's own userId gives 9 entries, two rows at 5 columns, while with neither there are 7.
     */
    private fun initShareData() {
        mList.clear()
        var bean: ShareBean?

        bean = ShareBean()
        bean.type = 3
        bean.imgResource = R.drawable.sy_fx_wx
        bean.text = "微信"
        mList.add(bean)

        //分享到朋友圈
        bean = ShareBean()
        bean.type = 2
        bean.imgResource = R.drawable.sy_fx_pyq
        bean.text = "朋友圈"
        mList.add(bean)


        //复制链接
        bean = ShareBean()
        bean.type = 8
        bean.imgResource = R.drawable.sy_fx_fzlj
        bean.text = "复制链接"
        mList.add(bean)

        // The report item needs an object id to pass to the feedback screen.
        if (objectId != 0) {
            //举报
            bean = ShareBean()
            bean.type = 12
            bean.imgResource = R.drawable.sy_fx_jb
            bean.text = "举报"
            mList.add(bean)
        }

        //不感兴趣
        bean = ShareBean()
        bean.type = 10
        bean.imgResource = R.drawable.sy_fx_bfxq
        bean.text = "不感兴趣"
        mList.add(bean)

        //关注
        bean = ShareBean()
        bean.type = 20
        bean.imgResource = R.drawable.sy_fx_qxgz
        bean.text = "关注"
        mList.add(bean)

        //收藏
        bean = ShareBean()
        bean.type = 6
        bean.imgResource = R.drawable.sy_fx_sc
        bean.text = "收藏"
        mList.add(bean)


        // The delete item is offered only to the owner; an unknown userId of 0 never matches.
        if(userId!=0&&userId==mContext.userID) {
            //删除
            bean = ShareBean()
            bean.type = 14
            bean.imgResource = R.drawable.shanchu
            bean.text = "删除"
            mList.add(bean)
        }

        //下载
        bean = ShareBean()
        bean.type = 7
        bean.imgResource = R.drawable.share_baocun
        bean.text = "下载"
        mList.add(bean)

    }


    override fun onStart() {
        // Clears every sticky event type on the default bus, not only ShareInfoEvent, so later
        // subscribers do not receive this dialog's info again.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        // A MeasureSpec of 0 is UNSPECIFIED, so the root measures to its natural height, which
        // then sizes the dialog.
        mView.root_layout.measure(0, 0)
        setDialogHeight(mView.root_layout.measuredHeight)
    }

    private fun initData() {

    }


    override fun onResume() {
        super.onResume()
        if(!isInitRoot) {

        }
    }


    override fun retry() {
        super.retry()

    }



    /**
     * Fills empty share fields with app defaults first. The VOD entry type then overrides them
     * from info before dispatching on the tapped type code.
     */
    private fun clickItem(type: Int) {

        if (titleText.isEmpty()) {
            titleText = getString(R.string.app_name)
        }
        if (contentText.isEmpty()) {
            contentText = getString(R.string.app_name)
        }
        if (htmlUrl.isEmpty()) {
            htmlUrl = getString(R.string.share_html)
        }

        // Passed to shareContent to mark the share as a video; it is true only when the VOD branch
        // ran with non-null info.
        var _vod = false

        when (entryType) {
            ENTRY_TYPE_VOD -> {
            info?.run{
                _vod = true
                titleText = getString(R.string.app_name)
                // Title wins, then content, then the fixed fallback. For example, a null title
                // with content "abc" gives "abc", and both empty gives "视频".
                contentText = if (title.isNullOrEmpty()) {
                    if (content.isNullOrEmpty()) {
                        "视频"
                    } else {
                        content
                    }
                } else {
                    title
                }
                // Without a photo, the cover comes from the video url plus the thumbnail suffix
                // from getOssVodThumb().
                imageUrl = if (photo.isNullOrEmpty()) {
                    url + getOssVodThumb()
                } else {
                    photo
                }
                // Fills url_base_format with the vod_html page, an empty middle argument and the
                // item id.
                htmlUrl = getString(R.string.url_base_format, getString(R.string.vod_html), "", run{id.toString()})
            }
            }

        }


        when (type) {
            2 -> {
                // Unlike the other platforms, this passes contentText before titleText.
                mContext.shareContent(SHARE_MEDIA.WEIXIN_CIRCLE, htmlUrl, contentText, titleText, imageUrl, _vod)

            }
            3 -> {
                mContext.shareContent(SHARE_MEDIA.WEIXIN, htmlUrl, titleText, contentText, imageUrl, _vod)

            }
            4 -> {
                mContext.shareContent(SHARE_MEDIA.QZONE, htmlUrl, titleText, contentText, imageUrl, _vod)

            }
            5 -> {
                mContext.shareContent(SHARE_MEDIA.SINA, htmlUrl, titleText, contentText, imageUrl, _vod)

            }
            6 -> {
                // Collect and the other listener-based types only report type, objectId and
                // userId; the caller performs the action.
                mOnDismissListener?.onConfirmClick(type,objectId,userId)

            }
            7 -> {//下载
                mOnDismissListener?.onConfirmClick(type,objectId,userId)

            }
            8 -> {//复制链接
                // Copies whichever htmlUrl is current, including the VOD link when that branch
                // ran.
                StringUtil.copy(mContext, htmlUrl, "已复制")

            }
            10 -> {//不感兴趣
                showToast(mContext, "将为你减少类似推荐")

            }
            12 -> {//举报
                YijianFankuiActivity.newInstance(mContext, true, objectId, YijianFankuiActivity.TYPE_ZIXUN)

            }
            14 -> {//删除
                setClearAlpha(false)
                mOnDismissListener?.onConfirmClick(type,objectId,userId)

            }
            16 -> {//取消收藏
                mOnDismissListener?.onConfirmClick(type,objectId,userId)

            }
            17 -> {//取消下载
                mOnDismissListener?.onConfirmClick(type,objectId,userId)

            }
            20 -> {//关注
                mOnDismissListener?.onConfirmClick(type,objectId,userId)

            }
            40 -> {
                mContext.shareContent(SHARE_MEDIA.QQ, htmlUrl, titleText, contentText, imageUrl, _vod)
            }
        }
        // Runs for every type, including codes that match no branch.
        dismiss()
    }

    /**
     * Share payload assembled in clickItem. Values persist between taps, so defaults are filled
     * only while they are empty.
     */
    private var titleText: String = ""
    private var htmlUrl: String = ""
    private var imageUrl: String = ""
    private var contentText: String = ""
    private var mAdapter: BaseRecyclerAdapter<ShareBean>? = null
    private val mList = ArrayList<ShareBean>()


    /**
     * Binds each ShareBean to an icon and a label in a grid. Both views route taps through the
     * same debounced clickItem call.
     */
    private fun initPickRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<ShareBean>): BaseRecyclerAdapter<ShareBean> {
        val mAdapter = object : BaseRecyclerAdapter<ShareBean>(R.layout.item_share_app, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Reads from the captured list, which is the same mList instance passed in, so
                    // it reflects whatever initShareData put there.
                    val info: ShareBean = list[position]
                    val itemView = holder.itemView
                    itemView.image_share.setBackgroundResource(info.imgResource)
                    itemView.text_share.setText(info.text)
                    itemView.image_share.setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            clickItem(info.type)
                        }
                    }
                    itemView.text_share.setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            clickItem(info.type)
                        }
                    }
                }
            }
        }
        val manager = GridLayoutManager(mContext, spanCount)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        val itemAnimator = recyclerView.getItemAnimator()
        // Zero change duration stops rebinding from animating the items.
        itemAnimator.setChangeDuration(0)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    companion object {
        private val ENTRY_TYPE = "entryType"
        private val OBJECT_ID = "objectId"
        private val USER_ID = "userId"
        private val SPAN_COUNT = "spanCount"
        private val IS_CANCEL = "isCancel"
        /**
         * Normal
         */
        const val ENTRY_TYPE_SHARE_NORMAL = 0
        /**
         * 视频来看
         */
        const val ENTRY_TYPE_VOD = 1

        /**
         * info is posted as a sticky event before the fragment is created, because the bean does
         * not go in the Bundle. spanCount defaults to 5 here, unlike the field default of 4.
         */
        fun newInstance(entryType: Int, objectId: Int, userId: Int, info: DataInfoBean?, spanCount: Int = 5, isCancel: Boolean = true): AppShareDialogFragment {
            // A null info posts nothing, so no new event is posted for eventInfo to receive.
            if (info != null) {
                val event = ShareInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }

            val fragment = AppShareDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_CANCEL, isCancel)
            bundle.putInt(ENTRY_TYPE, entryType)
            bundle.putInt(SPAN_COUNT, spanCount)
            bundle.putInt(OBJECT_ID, objectId)
            bundle.putInt(USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }


    }


}
