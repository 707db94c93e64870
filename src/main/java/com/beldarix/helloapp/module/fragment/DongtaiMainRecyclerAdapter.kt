/*
 * Binds a list of DataInfoBean rows into a RecyclerView and provides two click listeners that act
 * on the selection state of a DongtaiListFragment. For each row, initView sets the edit-mode
 * offset and selection button, fills in the author, text and counts, attaches per-item click
 * listeners, and sizes and loads the media image. The select-all listener sets or clears
 * isSelectBase on every item in fragment.mList, rebuilds fragment.mListId to match, and then calls
 * notifyDataSetChanged. That rebind re-runs initView, which copies each item's flag onto its
 * select_tip_img. The delete listener opens a confirmation dialog only while delete_text is marked
 * selected.
 */
package com.beldarix.helloapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getIsGifWH
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.util.AppUtils

typealias DongtaiMainAdapter = DongtaiMainRecyclerAdapter

/**
 * initView looks up each row by position in list, not in the data passed to the base class.
 */
class DongtaiMainRecyclerAdapter : BaseRecyclerAdapter<DataInfoBean> {
    /**
     * The getter returns this same instance every time, so the null-safe call made on it always
     * reaches hashCode.
     */
    val mAdapter: BaseRecyclerAdapter<*>? get() = this
    var baseActivity: BaseActivity
    /**
     * Upper bound on the width of each row's image.
     */
    var maxWidth: Int = 0
    /**
     * Fixed height used both for vod_img's layout params and for the image load.
     */
    var itemHeight: Int = 0
    /**
     * Corner radius passed to setImageURLRound.
     */
    private var radius: Int = 0
    private var list: ArrayList<DataInfoBean>
    var itemWidth: Int
    var fragment:DongtaiListFragment

    constructor(fragment:DongtaiListFragment, list: ArrayList<DataInfoBean>
                , baseActivity: BaseActivity, itemWidth: Int, maxWidth: Int, itemHeight: Int, radius: Int
                , layoutId: Int, data: List<DataInfoBean>?) : super(layoutId, data) {
        this.fragment = fragment
        this.list = list
        this.baseActivity = baseActivity
        this.itemWidth = itemWidth
        this.maxWidth = maxWidth
        this.itemHeight = itemHeight
        this.radius = radius
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val item = list[position]
            val v = holder.itemView
            // Distance content_layout slides right in edit mode, where select_tip_img is shown.
            val translationXVal = (StringUtil.dp2px(22f) + StringUtil.dp2px(12f))
            if (item.isShowBianjiBase) {
                // A duration of 0 applies the shift at once. Both branches set the translation on
                // every bind, so a recycled view never keeps the offset of the row it showed
                // before.
                ViewAnimator.animate(v.findViewById<LinearLayout>(R.id.content_layout)).translationX(0f, translationXVal.toFloat())
                        .interpolator(AccelerateDecelerateInterpolator()).duration((0).toLong()).start()
                (v.findViewById(R.id.select_tip_img) as ImageButton).visibility = View.VISIBLE
            } else {
                // Moves from whatever offset the recycled view currently has back to 0.
                ViewAnimator.animate((v.findViewById<LinearLayout>(R.id.content_layout)))
                        .translationX(v.findViewById<LinearLayout>(R.id.content_layout).translationX, 0f).interpolator(AccelerateDecelerateInterpolator()).duration((0).toLong()).start()
                (v.findViewById(R.id.select_tip_img) as ImageButton).visibility = View.GONE
            }

            (v.findViewById(R.id.select_tip_img) as ImageButton).isSelected = item.isSelectBase
            // The adapter's hash code keys the events of its rows.
            val eventType = mAdapter?.hashCode().toString()

            // 头像
            v.findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(item.userInfo.headIcon)
            // A vipStatus of 0 hides the badge; any other value shows the image chosen for that
            // status.
            v.findViewById<ImageView>(R.id.vip_tip_person).visibility = if (item.userInfo.vipStatus != 0) View.VISIBLE else View.GONE
            v.findViewById<ImageView>(R.id.vip_tip_person).setImageResource(AppUtils.getVipTipImg(fragment.mContext, item.userInfo.vipStatus))
            v.findViewById<TypeFaceTextView>(R.id.name_person).text = item.userInfo.nickname
                    ?: ""
            v.findViewById<TypeFaceTextView>(R.id.name_person).setTextColor(AppUtils.getVipColor(fragment.mContext, item.userInfo.vipStatus, R.color.white))

            // Fallback chain: title, then content, then a fixed placeholder string. For example,
            // an empty title with content "abc" shows "abc".
            var contentRight: String? = item.title
            if (contentRight.isNullOrEmpty()) {
                contentRight = item.content
            }
            if (contentRight.isNullOrEmpty()) {
                contentRight = "视频标题"
            }
            v.findViewById<TypeFaceTextView>(R.id.content_text_nine_image).text = contentRight
            v.findViewById<TypeFaceTextView>(R.id.time_text_bot).text = item.createTime.toSumTime()
            v.findViewById<TypeFaceTextView>(R.id.dianzan_text_bot).text = item.praiseNum
            v.findViewById<TypeFaceTextView>(R.id.pinglun_text_bot).text = item.commentNum
            v.findViewById<TypeFaceTextView>(R.id.share_text_bot).text = "分享"
            // Any non-zero isPraise marks the like button as selected.
            v.findViewById<TypeFaceTextView>(R.id.dianzan_text_bot).isSelected = item.isPraise != 0

            // New listeners are built on each bind with the current item, so a recycled view acts
            // on the row it now shows.
            v.findViewById<TypeFaceTextView>(R.id.dianzan_text_bot).setOnClickListener(ClickLikeListener(v, eventType, this, item))

            v.findViewById<TypeFaceTextView>(R.id.pinglun_text_bot).setOnClickListener(CommentClickListener(eventType, this, item))

            val bot = v.findViewById<TypeFaceTextView>(R.id.share_text_bot)

            bot.setOnClickListener(ShareClickListener(this, item))

            // Caps the width: a widthImg of 1200 with a maxWidth of 600 gives 600, and a widthImg
            // of 0 gives 0.
            val width = Math.min(item.widthImg, maxWidth)
            // itemWidth is shared by every bound row, so it holds the width of the row bound most
            // recently.
            itemWidth = width

            // Without a cover photo, the video thumbnail is used
            val url = if (item.photo.isNullOrEmpty()) {
                // Appends the value from getOssVodThumb to the video URL.
                item.url + getOssVodThumb()
            } else {
                item.photo
            }

            // A widthImg of 0 means the image size is unknown, so it is read from the image itself
            // through ImageSizeCallback.
            if (item.widthImg == 0) {
                getIsGifWH(fragment.mContext, url, ImageSizeCallback(v, this, item))
            }
            // This reads from the shared field rather than the local width, so any value
            // ImageSizeCallback stores there is used.
            v.findViewById<ImageView>(R.id.vod_img).viewSetLayoutParamsWh(itemWidth, itemHeight)
            // Loads at the same itemWidth by itemHeight size that was just applied to the view's
            // layout params.
            v.findViewById<ImageView>(R.id.vod_img).setImageURLRound(url, radius, true, itemWidth, itemHeight)
        }
    }

    /**
     * initView binds only MainViewHolder instances, which is the type returned here.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

}

/**
 * Asks for confirmation and deletes the selected items, or asks the user to select one first.
 */
class DeleteSelectedClickListener(private val v: View, private val fragment: DongtaiListFragment) : View.OnClickListener {
    override fun onClick(it: View?) {
        // The selected state of delete_text marks whether anything is selected;
        // SelectAllClickListener sets and clears it.
        if (v.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
            val appTipDialogFragment = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
            appTipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // The delete request runs only when the user confirms; closing the dialog any
                    // other way does nothing.
                    fragment.requestDeleteComment()
                }
            })
            appTipDialogFragment.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            fragment.mContext.showToast("请至少选择一个")
        }
    }
}

/**
 * Toggles between selecting all items and clearing the selection.
 */
class SelectAllClickListener(private val v: View, private val fragment: DongtaiListFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The selected state of quanxuan_text is the toggle, and its text is swapped to match.
        if (!v.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
            v.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
            v.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
            v.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
            // Clearing before refilling keeps a repeated select-all from adding duplicate entries.
            fragment.mListId.clear()
            fragment.mList.forEach {
                it.isSelectBase = true
                fragment.mListId.add(it)
            }
            // Rebinding every row lets initView push the new isSelectBase values onto each
            // select_tip_img.
            fragment.mAdapter.notifyDataSetChanged()
        } else {
            v.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            v.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            v.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            // Clearing empties mListId and resets the flag on every item, so no selection is left.
            fragment.mListId.clear()
            fragment.mList.forEach {
                it.isSelectBase = false
            }
            fragment.mAdapter.notifyDataSetChanged()
        }
    }
}
