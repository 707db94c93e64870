/*
 * Shows a gift picker dialog: it loads a gift list and the user's balance, lets the user pick one
 * gift and a count, and posts a send request when count times price fits the balance. Arguments
 * packed by newInstance are read back in onCreate, and initView wires the buttons and builds the
 * grid adapter over mList. The gift-list observer then refills mList, preselects the first gift
 * and re-picks the grid layout. The fields price, giftId, xiangqinbiNum and mList are written by
 * the item click handler or the observer and read by the send button. Both observers hold the
 * activity and fragment weakly and act only while both are alive.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.XingyunbiActivity

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import rx.android.schedulers.AndroidSchedulers

class GiftDialogFragment : BaseDialogFragment() {

    private var hisId = 0
    /**
     * Sent to sendGift together with objectType; both come from the arguments, and objectType
     * defaults to 0.
     */
    private var objectId = 0
    private var objectType = 0
    private lateinit var mAdapter: BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>
    /**
     * Set in initView as the root layout height plus room for two gift rows, then applied to the
     * dialog in onStart.
     */
    private var totalHeight = 0
    override fun getEmptyLayout(): View {
        return getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view_gift)
    }
    private var name = ""
    /**
     * When false, tapping outside and the back key both leave the dialog open, so it closes only
     * through code paths that call dismiss.
     */
    private var isCancel = true
    private var headIcon = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its initial value, so name and headIcon stay empty
        // and isCancel stays true.
        arguments?.let {
            headIcon = it.getString("headIcon")
            name = it.getString("name")
            isCancel = it.getBoolean("isCancel")
            isClearAlpha = it.getBoolean("isClearAlpha")
            hisId = it.getInt("hisId")
            objectId = it.getInt("objectId")
            objectType = it.getInt("objectType")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_dialog_gift
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds and loads only once the view exists and the root layout has not been built yet,
        // so repeated visibility changes do not reload.
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                //数据
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }

    /**
     * Balance from the gift-list response rounded to a whole number; the send button compares the
     * order total against it.
     */
    private var xiangqinbiNum = 0
    /**
     * Whole-number price of the selected gift, set by the observer for the first gift and by the
     * item click handler afterwards.
     */
    private var price = 0
    override fun initView(mView: View) {
        getMEmptyLayout()?.setWhiteBg(false)
        // A measure spec of 0 is UNSPECIFIED, so measuredHeight is the layout's natural height
        // with no parent limit.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        LogUtil.show("======root1=========" + mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight, "height")
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_dialog, null)
        view.measure(0, 0)
        LogUtil.show("======view=============" + view.measuredHeight, "height")
        // Worked example: a root of 300 px and an item of 120 px give 300 + 2 × 120 = 540 px,
        // enough for the header and two grid rows.
        totalHeight = mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight + view.measuredHeight * 2
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so the dialog stays open when isCancel is false;
        // any other key is passed on.
        dialog.setOnKeyListener { dialog, keyCode, event -> if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) true else false }
        (mView.findViewById<CircleImageView>(R.id.img_icon_person)).setCircleImageUrl(headIcon)
        (mView.findViewById<TypeFaceTextView>(R.id.name_text)).text = name
        (mView.findViewById<TypeFaceTextView>(R.id.shengyu_bi)).text = "剩余哈罗币：" + 0
        mView.findViewById<TypeFaceTextView>(R.id.fasong).setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            //判断哈罗币，调用发送礼物接口
            if (giftId == 0) showToast(mContext, "请选择礼物")
            else {
                // The count is kept only as the text of num_text, so it is parsed back here each
                // time.
                val num = mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt()
                val total = num * price
                // For example a count of 3 at price 10 gives 30; a balance of 25 shows the top-up
                // toast, while a balance of 30 or more sends the gift.
                if (total > xiangqinbiNum) showToast(mContext, "哈罗币不足，请充值")
                else requestSendGift(giftId,num)
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.chongzhi).setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            XingyunbiActivity.newInstance(mContext)
            dismiss()
        }
        mView.findViewById<ImageButton>(R.id.jian_img).setOnClickListener {
            // The minus button stops at 1, so the count never reaches zero; the plus button has no
            // upper limit.
            var num = mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt()
            if (num > 1) {
                num--
                mView.findViewById<TypeFaceTextView>(R.id.num_text).text = num.toString()
            }
        }
        mView.findViewById<ImageButton>(R.id.jia_img).setOnClickListener {
            var num = mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt()
            num++
            mView.findViewById<TypeFaceTextView>(R.id.num_text).text = num.toString()
        }
        // The adapter is built over mList itself, so when the observer clears and refills that
        // list, notifyDataSetChanged shows the new gifts.
        mAdapter = initGiftRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_gift), mList)
    }

    override fun onStart() {
        super.onStart()
        // Uses the height worked out in initView; if initView has not run yet, totalHeight is
        // still 0 here.
        setDialogHeight(totalHeight)
        LogUtil.show("===============" + getMView().findViewById<LinearLayout>(R.id.root_layout).measuredHeight, "height")
    }

    private fun initData() {
        // Shows the loading state before the request; retry calls requestDongtai directly without
        // calling showLoading again.
        showLoading()
        //加载数据，加载完成后展示
        requestDongtai()
    }

    override fun retry() {
        super.retry()
        requestDongtai()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }


    private var giftId = 0
    private val mList = ArrayList<GiftListInfoBean.GiftListBean>()
    private fun initGiftRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<GiftListInfoBean.GiftListBean>): BaseRecyclerAdapter<GiftListInfoBean.GiftListBean> {
        // A quarter of the display width so four items fill one row; on a 1080 px display each
        // item is 270 px wide.
        val itemWidth = App.displayW / 4
        // The pattern "0" formats a number with no decimals, using DecimalFormat's default
        // half-even rounding: 12.5 becomes "12" and 13.5 becomes "14".
        val format = DecimalFormat("0")
        val mAdapter = object : BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>(R.layout.item_gift_dialog, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val itemView = holder.itemView
                    itemView.findViewById<LinearLayout>(R.id.gift_layout).viewSetLayoutParamsWh(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // A null url and an empty url both fall back to the lw_hg drawable.
                    info.url?.let {
                        if (it.isEmpty()) itemView.findViewById<ImageView>(R.id.img_gift).setImageURL(R.drawable.lw_hg)
                        else itemView.findViewById<ImageView>(R.id.img_gift).setImageURL(info.url)
                    } ?: itemView.findViewById<ImageView>(R.id.img_gift).setImageURL(R.drawable.lw_hg)
                    itemView.findViewById<TypeFaceTextView>(R.id.gift_name).text = info.name
                    itemView.findViewById<TypeFaceTextView>(R.id.gift_num).text = format.format(info.price) + "币"
                    // The highlight comes only from isSelectBase, so a rebind always reflects the
                    // flags set by the click handler and the observer.
                    itemView.findViewById<LinearLayout>(R.id.gift_layout).isSelected = info.isSelectBase
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                if (holder is MainViewHolder) {
                    val info = list[position]
                    val itemView = holder.itemView
                    // Keeps a single selection: every flag is cleared before the clicked item is
                    // marked, and notifyDataSetChanged then rebinds all items.
                    for (item in list) {
                        item.isSelectBase = false
                    }
                    info.isSelectBase = true
                    // Rounded like the displayed price, so a price of 9.99 is stored as 10 and
                    // used in the balance check.
                    price = format.format(info.price).toInt()
                    giftId = info.id
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
        // The grid is chosen from the list size when the adapter is built and when the list loads. More than 6 gifts
        // gives a two-row grid that scrolls sideways. Otherwise there are four columns scrolling
        // down.
        if (list.size > 6) {
            val manager = GridLayoutManager(baseActivity, 2)
            manager.orientation = RecyclerView.HORIZONTAL
            recyclerView.layoutManager = manager
        } else {
            val manager = GridLayoutManager(baseActivity, 4)
            manager.orientation = RecyclerView.VERTICAL
            recyclerView.layoutManager = manager
        }

        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        //去除闪动（刷成select状态时的闪烁）

        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    private fun requestDongtai() {
        // Results are observed on the main thread because the observer changes views and fields
        // directly.
        mContext.addSub().add(HttpClient.create().giftList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyHttpObserverGiftList(mContext, this@GiftDialogFragment)))
    }


    /**
     * Holding the activity and fragment weakly lets a late response skip its work once either has
     * been collected.
     */
    private class MyHttpObserverGiftList(mContext: BaseActivity, mFragment: GiftDialogFragment) : HttpObserver<GiftListInfoBean>(mContext, mFragment) {
        val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        val weakReferenceFragment = WeakReference<GiftDialogFragment>(mFragment)
        val format = DecimalFormat("0")
        override fun next(t: BaseResponse<GiftListInfoBean>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mContext != null && mFragment != null) {
                mFragment.showContentView()
                //展示布局
                mFragment.getMView().findViewById<LinearLayout>(R.id.bottom_layout_gift).visibility = View.VISIBLE
                //每个列表数据有图片name   amount（金额）
                val data = t.data
                data?.run {
                    // Rounded with the same pattern as the prices, so the balance check in the
                    // send button compares whole numbers.
                    mFragment.xiangqinbiNum = format.format(data.currencyBalance).toInt()
                    mFragment.getMView().findViewById<TypeFaceTextView>(R.id.shengyu_bi).text = "剩余哈罗币：" + format.format(data.currencyBalance)
                    val list = data.giftList
                    // Clears and refills the list rather than replacing it, because the adapter
                    // keeps a reference to this same list object.
                    mFragment.mList.clear()
                    mFragment.mList.addAll(list)
                    // The first gift is preselected with its price and id, so sending works
                    // without a tap; an empty list shows a toast and closes the dialog.
                    if (mFragment.mList.isNotEmpty()) {
                        val info = mFragment.mList[0]
                        info.isSelectBase = true
                        mFragment.price = format.format(info.price).toInt()
                        mFragment.giftId = info.id
                    }else  {
                        showToastCenterText(mContext, "礼物列表空空如也~")
                        mFragment.dismiss()
                    }
                    // Applies the same grid rule as initGiftRecyclerAdapter again, now that the
                    // real list size is known.
                    val manager = if (mFragment.mList.size > 6) GridLayoutManager(mContext, 2, RecyclerView.HORIZONTAL, false) else GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
                    mFragment.getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view_gift).layoutManager = manager
                    mFragment.mAdapter.notifyDataSetChanged()

                }
            }
        }
    }

    fun requestSendGift(giftId: Int,num:Int) {
        // When isNoLoginToLogin returns false, the dialog closes and no request is sent.
        if (!mContext.isNoLoginToLogin()){
            dismiss()
            return
        }
        // The loading state is cleared only in the success observer, which also closes the dialog.
        setLoading(true)
        mContext.addSub().add(HttpClient.create().sendGift(objectId,giftId,num,objectType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyHttpObserverSendGift(mContext, this@GiftDialogFragment)))
    }


    /**
     * On success it clears the loading state, shows a toast and dismisses the fragment, again only
     * if the activity and fragment are both still reachable.
     */
    private class MyHttpObserverSendGift(mContext: BaseActivity, mFragment: GiftDialogFragment) : HttpObserver<String>(mContext, mFragment) {
        val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        val weakReferenceFragment = WeakReference<GiftDialogFragment>(mFragment)
        override fun next(t: BaseResponse<String>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mContext != null && mFragment != null) {
                mFragment.setLoading(false)
                showToastCenterText(mContext,"赠送礼物成功")
                mFragment.dismiss()
            }
        }
    }

    companion object {
        /**
         * The Bundle keys must match the ones read in onCreate; objectType defaults to 0 and both
         * flags default to true.
         */
        fun newInstance(objectId:Int,hisId: Int, headIcon: String = "", name: String = "", isClearAlpha: Boolean = true,
                        objectType:Int=0,
                        isCancel: Boolean = true): GiftDialogFragment {
            val fragment = GiftDialogFragment()
            val args = Bundle()
            args.putString("name", name)
            args.putString("headIcon", headIcon)
            args.putInt("hisId", hisId)
            args.putInt("objectId", objectId)
            args.putInt("objectType", objectType)
            args.putBoolean("isCancel", isCancel)
            args.putBoolean("isClearAlpha", isClearAlpha)
            fragment.arguments = args
            return fragment
        }
    }
}
