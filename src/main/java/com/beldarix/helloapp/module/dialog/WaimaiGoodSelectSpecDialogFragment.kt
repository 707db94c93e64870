/*
 * A centered dialog lets the user pick one spec and one or more attributes of a goods item, then
 * hands the chosen ids, names and price to mOnDismissListener on confirm. The item arrives through
 * a sticky GoodInfoEvent that newInstance posts before the fragment exists. eventInfo stores it in
 * info, and initView builds the choice chips from it through initViewData. The chips and the
 * confirm handler share specId, attrId, price and the two parallel attribute lists. onStart then
 * removes every sticky event so that the posted item is not delivered again.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.GoodSpecAttrBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.mycardview.CardView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.AutoLineItemXiadanLayout

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WaimaiGoodSelectSpecDialogFragment: BaseDialogFragment() {

    private var goodId = 0
    private var info: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null

    override fun getEmptyLayout(): View {
        // mView!! throws if this is called before the base class has set the view.
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, goodId stays 0 and isCancel stays true.
            goodId = arguments!!.getInt("goodId")
            isCancel = arguments!!.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.waimai_fragment_dialog_select_guige_shuxing
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This runs only on the first visible pass after the view exists; the base-class
        // isInitRoot flag keeps it from running twice.
        if (isInitView && isVisibleToUser && !isInitRoot) {
            //首次显示
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base call comes first so that mView is in place before initRootLayout and initData
        // use it and before it is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // When the dialog is not cancellable, returning true consumes the back key so that it
        // cannot close the dialog; other keys are never consumed.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //监听到返回按钮点击事件
                if (isCancel) {
                    return@setOnKeyListener false
                }
                return@setOnKeyListener true
            }
            false
        }
        mView.findViewById<ImageButton>(R.id.close_img_btn).setOnClickListener {
            dismiss()
        }


        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // A single-attribute item has put its attribute in mListAttrId, and the click handlers
            // never empty that list, so the toast mostly shows when an attribute list was built
            // but nothing is selected.
            if (attrId == "0" || mListAttrId.isNotEmpty()) {//有属性,判断属性
                if (mOnDismissListener != null) {
                    // Selected attribute ids are joined with commas in selection order, e.g.
                    // ["3","5"] gives "3,5"; the names are joined the same way below.
                    var attrSelectId = ""
                    mListAttrId.forEach {
                        attrSelectId = if (attrSelectId.isEmpty()) {
                            it
                        } else {
                            "$attrSelectId,$it"
                        }
                    }
                    var attrSelectName = ""
                    mListAttrName.forEach {
                        attrSelectName = if (attrSelectName.isEmpty()) {
                            it
                        } else {
                            "$attrSelectName,$it"
                        }
                    }

                    // The listener is called only when it is set, but the dialog is dismissed
                    // either way.
                    mOnDismissListener?.onConfirmClick(
                        goodId,
                        attrSelectId,
                        attrSelectName,
                        specId,
                        specName,
                        price
                    )
                }
                dismiss()
            } else {
                showToast(mContext!!, "请选择属性")
            }
        }
        info?.let {
            initViewData(it)
        }

    }

    override fun onStart() {
        super.onStart()
        // This clears sticky events of every type, not only GoodInfoEvent, so a later dialog
        // opened without info does not get this item.
        EventBus.getDefault().removeAllStickyEvents()
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so measuredHeight is the
        // card's natural content height, which becomes the dialog height.
        mView!!.findViewById<CardView>(R.id.root_layout).measure(0, 0)
        setDialogHeight(
            mView!!.findViewById<CardView>(R.id.root_layout).measuredHeight,
            Gravity.CENTER,
            ViewGroup.LayoutParams.MATCH_PARENT,
            android.R.style.Animation_Dialog
        )
    }

    /**
     * This flag drives both tap-outside cancelling and back-key handling in initView.
     */
    private var isCancel = true
    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }

    }

    override fun retry() {
        super.retry()
    }

    /**
     * As a sticky main-thread subscriber, this also receives the GoodInfoEvent posted in
     * newInstance when the fragment registers later; it only stores the item, and initView builds
     * the views from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: GoodInfoEvent) {
        this.info = event.info
    }

    class GoodInfoEvent {
        var info: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null
    }

    private fun initViewData(info: ShopKindGoodInfoBeanBusiness.GoodsListBean) {
        val view = mView!!
        // This is the item's base price, and the spec handling below replaces it with a spec's own
        // price.
        price = "${info.price}"
        view.findViewById<TypeFaceTextView>(R.id.price_text).text = StringUtil.RMBTip + price
        view.findViewById<TypeFaceTextView>(R.id.good_name_text).text = info.name?:"商品名称"

        //规格
        if (info.goodsSpec.size == 1) {
            view.findViewById<LinearLayout>(R.id.guige_layout).visibility = View.GONE

            specId = info.goodsSpec[0].id
            specName = info.goodsSpec[0].name ?: ""
            price = info.goodsSpec[0].price
            mView!!.findViewById<TypeFaceTextView>(R.id.price_text).text = StringUtil.RMBTip + price
        } else {
            mListSpec.clear()
            mListSpec.addAll(info.goodsSpec)
            view.findViewById<AutoLineLayout>(R.id.auto_layout_guige).removeAllViews()
            mListSpec.forEachIndexed { index, item ->
                val itemSelect = item
                val itemView = AutoLineItemXiadanLayout(mContext!!)
                val itemStr = item.name
                itemView.findViewById<TextView>(R.id.text_item).text = itemStr
                // The first chip is preselected only while specId is still "0", so a rebuilt list
                // keeps the earlier choice in the fields instead of resetting to the first chip.
                itemView.isSelected = index == 0 && specId == "0"
                if (index == 0 && specId == "0") {
                    specId = item.id
                    specName = itemStr
                    price = item.price
                    mView!!.findViewById<TypeFaceTextView>(R.id.price_text).text = StringUtil.RMBTip + price
                    // Spec chips are built before the attribute section, so on the first build
                    // attrName is still "" and the label reads e.g. "(Large)".
                    mView!!.findViewById<TypeFaceTextView>(R.id.spec_attr_text).text =
                        "($specName${if (attrName.isEmpty()) {
                            ""
                        } else {
                            ",$attrName"
                        }})"
                }
                itemView.setOnClickListener {
                    // Specs are single-choice: tapping an already selected chip does nothing, and
                    // any other tap clears every chip before selecting the tapped one.
                    if (!itemView.isSelected) {
                        for (i in 0 until mView!!.findViewById<AutoLineLayout>(R.id.auto_layout_guige).childCount) {
                            mView!!.findViewById<AutoLineLayout>(R.id.auto_layout_guige).getChildAt(
                                i
                            ).isSelected = false
                        }
                        specId = itemSelect.id
                        specName = itemStr
                        price = itemSelect.price
                        mView!!.findViewById<TypeFaceTextView>(R.id.price_text).text =
                            StringUtil.RMBTip + price
                        mView!!.findViewById<TypeFaceTextView>(R.id.spec_attr_text).text =
                            "($specName${if (attrName.isEmpty()) {
                                ""
                            } else {
                                ",$attrName"
                            }})"
                        itemView.isSelected = true
                    }
                }
                view.findViewById<AutoLineLayout>(R.id.auto_layout_guige).addView(itemView)
            }
        }

        // The attribute lists are rebuilt from scratch on every call; with attrId already set, no
        // chip is preselected on a rebuild and the lists stay empty until a tap.
        mListAttrId.clear()
        mListAttrName.clear()

        //属性
        if (info.goodsAttr.size == 1) {
            view.findViewById<LinearLayout>(R.id.shuxing_layout).visibility = View.GONE

            attrId = info.goodsAttr[0].id
            attrName = info.goodsAttr[0].name ?: ""
            mListAttrId.add(attrId)
            mListAttrName.add(attrName)
        } else {
            mListAttr.clear()
            mListAttr.addAll(info.goodsAttr)
            view.findViewById<AutoLineLayout>(R.id.auto_layout_shuxing).removeAllViews()
            mListAttr.forEachIndexed { index, item ->
                val itemSelect = item
                val itemStr = item.name

                val itemView = AutoLineItemXiadanLayout(mContext!!)
                itemView.findViewById<TextView>(R.id.text_item).text = itemStr
                itemView.isSelected = index == 0 && attrId == "0"
                if (index == 0 && attrId == "0") {
                    attrId = item.id
                    attrName = itemStr
                    mListAttrId.add(attrId)
                    mListAttrName.add(attrName)
                    var attrSelect = ""
                    mListAttrName.forEach {
                        attrSelect = if (attrSelect.isEmpty()) {
                            it
                        } else {
                            "$attrSelect,$it"
                        }
                    }
                    // Example: spec "Large" and first attribute "Hot" give "(Large,Hot)".
                    mView!!.findViewById<TypeFaceTextView>(R.id.spec_attr_text).text =
                        "(${specName.run {if (isEmpty()) {""} else "$specName,"}}$attrSelect)"
                }
                // Attributes are multi-select; mListAttrId and mListAttrName are added to and
                // removed from together, so their indices stay paired.
                itemView.setOnClickListener {
                    if (itemView.isSelected) {
                        // Deselecting is refused while only one attribute remains selected, so the
                        // last chip stays on.
                        if (mListAttrId.size != 1) {//至少一个
                            itemView.isSelected = false

                            // remove(Object) drops the first equal entry, so two attributes with
                            // the same id or name would share one removal.
                            mListAttrId.remove(itemSelect.id)
                            mListAttrName.remove(itemStr)

                            var attrSelect = ""
                            mListAttrName.forEach {
                                attrSelect = if (attrSelect.isEmpty()) {
                                    it
                                } else {
                                    "$attrSelect,$it"
                                }
                            }
                            // Example: with spec "Large" and "Hot" left after removing "Cold", the
                            // label becomes "(Large,Hot)".
                            mView!!.findViewById<TypeFaceTextView>(R.id.spec_attr_text).text =
                                "(${specName.run {if (isEmpty()) {""} else "$specName"}}${attrSelect.run {if (isEmpty()) {""} else ",$attrSelect"}})"
                        }
                    } else {
                        itemView.isSelected = true

                        // attrId and attrName track the most recently added attribute, not the
                        // whole selection; the lists hold the full selection.
                        attrId = itemSelect.id
                        attrName = itemStr

                        mListAttrId.add(attrId)
                        mListAttrName.add(attrName)
                        var attrSelect = ""
                        mListAttrName.forEach {
                            attrSelect = if (attrSelect.isEmpty()) {
                                it
                            } else {
                                "$attrSelect,$it"
                            }
                        }
                        mView!!.findViewById<TypeFaceTextView>(R.id.spec_attr_text).text =
                            "(${specName.run {if (isEmpty()) {""} else "$specName,"}}$attrSelect)"
                    }
                }
                view.findViewById<AutoLineLayout>(R.id.auto_layout_shuxing).addView(itemView)
            }
        }

    }

    private fun requestDongtai() {

    }

    /**
     * The spec and attribute lists are copies of the item's lists that back the chips built in
     * initViewData.
     */
    private val mListSpec: ArrayList<GoodSpecAttrBean> = ArrayList()
    private val mListAttr: ArrayList<GoodSpecAttrBean> = ArrayList()
    /**
     * Price is kept as a string and shown after StringUtil.RMBTip.
     */
    private var price = "0"
    private var specName = ""
    private var attrName = ""
    /**
     * "0" in specId or attrId means no choice has been made yet; initViewData preselects the first
     * chip only in that state.
     */
    private var specId = "0"
    private var attrId = "0"
    /**
     * These are the selected attribute ids and names in tap order, and the confirm handler joins
     * them with commas.
     */
    private var mListAttrId: ArrayList<String> = ArrayList()
    private var mListAttrName: ArrayList<String> = ArrayList()

    private class MyHttpObserver(
        mContext: BaseActivity,
        fragment: WaimaiGoodSelectSpecDialogFragment
    ) :
        HttpObserver<ShopKindGoodInfoBeanBusiness.GoodsListBean>(mContext, fragment) {
        // The weak reference keeps this observer from holding the fragment reachable; the response
        // is dropped if the fragment is gone.
        private val weakReferenceView: WeakReference<WaimaiGoodSelectSpecDialogFragment?> =
            WeakReference<WaimaiGoodSelectSpecDialogFragment?>(fragment)

        override fun next(t: BaseResponse<ShopKindGoodInfoBeanBusiness.GoodsListBean>) {
            val fragment = weakReferenceView.get()
            if (fragment != null) {
                // The content view is shown even when data is null, and in that case no chips are
                // built.
                fragment.showContentView()
                val data = t.data
                if (data != null) {
                    fragment.initViewData(data)
                }
            }
        }
    }

    companion object {
        /**
         * @param goodId 商品id
         */
        fun newInstance(
            goodId: Int,
            info: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null,
            isCancel: Boolean = true
        ): WaimaiGoodSelectSpecDialogFragment {
            // The item travels as a sticky event rather than in the Bundle; with a null info
            // nothing is posted, and the dialog shows no item data unless initViewData is called
            // another way.
            if (info != null) {
                val event = GoodInfoEvent()
                event.info = info
                EventBus.getDefault().postSticky(event)
            }
            val fragment = WaimaiGoodSelectSpecDialogFragment()
            val args = Bundle()
            args.putInt("goodId", goodId)
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }
}
