/*
 * Shows and edits a list of product specs, each a name and price pair, then hands the result back
 * as an event. `newInstance` may post a sticky `SpecListEvent` before starting the screen, and
 * `eventInfo` copies its list into `mList` on the main thread. `mList` is the same list the
 * adapter shows, so adding or deleting a spec only needs a redraw. The done button posts a
 * `GoodBaseInfoEvent` with the final specs and closes the screen.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.GoodSpecAttrBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//商品规格创建
class GuigeUpdateActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_guige_create
    }

    /**
     * Carries the starting specs into the screen; `newInstance` fills `listSpec` by copying the
     * caller's list into it.
     */
    class SpecListEvent {
        constructor ()
        val listSpec: ArrayList<GoodSpecAttrBean> = arrayListOf()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SpecListEvent) {
        // The list is cleared before refilling, so delivering the same sticky event again replaces
        // the contents instead of doubling them.
        mList.clear()
        mList.addAll( event.listSpec)
    }


    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // This clears every sticky event on the default bus, not just `SpecListEvent`, so a spec
        // list from `newInstance` stays there only until this screen starts.
        EventBus.getDefault().removeAllStickyEvents()
    }


    override fun onResume() {
        super.onResume()
    }



    @SuppressLint("SetTextI18n")
    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        var initHeight = 0
        if (Build.VERSION.SDK_INT >= 19) {
            initHeight = AppUtil.getStatusBar(mContext)
        }
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, initHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "添加商品规格"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "完成"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.white))
        AppUtil.setFloatEdittext(findViewById<TypeFaceEditText>(R.id.good_price_edit))
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            // Taps that `FastClickUtil.isFastClick` reports as too quick are dropped, so one burst
            // of taps posts at most one event.
            if (FastClickUtil.isFastClick()) {                return@setOnClickListener            }
            val guige = findViewById<TypeFaceEditText>(R.id.good_spec_edit).text.toString()
            val price = findViewById<TypeFaceEditText>(R.id.good_price_edit).text.toString()
            // Both branches give the same result, because adding an empty `mList` adds nothing.
            // Example: with `mList` holding [A, B], a typed name "L" and price "12" give [L, A,
            // B]. If only one of the two fields is filled, the typed pair is quietly left out.
            // `isUpdateSpec` is always set, even when the posted list is empty.
            if(mList.isEmpty()){
                val event=GoodUpdateActivity.GoodBaseInfoEvent()
                if(guige.isNotEmpty()&&price.isNotEmpty()){
                    val bean=GoodSpecAttrBean()
                    bean.name=guige
                    bean.price=price
                    event.mListSpec.add(bean)
                }
                event.isUpdateSpec=true
                EventBus .getDefault().post(event)
                finish()
            }else{
                val event=GoodUpdateActivity.GoodBaseInfoEvent()
                if(guige.isNotEmpty()&&price.isNotEmpty()){
                    val bean=GoodSpecAttrBean()
                    bean.name=guige
                    bean.price=price
                    event.mListSpec.add(bean)
                }
                event.mListSpec.addAll(mList)
                event.isUpdateSpec=true
                EventBus .getDefault().post(event)
                finish()
            }
        }
        findViewById<FrameLayout>(R.id.xinjianfenlei_layout).setOnClickListener {
            val guige = findViewById<TypeFaceEditText>(R.id.good_spec_edit).text.toString()
           // Both fields must be non-empty before a spec is added; a toast names the first one
           // that is blank.
           if(guige.isNullOrEmpty()){
                   showToast("请输入商品规格")
               }else{
               val price = findViewById<TypeFaceEditText>(R.id.good_price_edit).text.toString()
               if(price.isNullOrEmpty()){
                   showToast("请输入商品价格")
               }else{
                   // The input fields are cleared only after their text has been read into `guige`
                   // and `price`, so the new item keeps the typed values.
                   findViewById<TypeFaceEditText>(R.id.good_spec_edit).setText("")
                   findViewById<TypeFaceEditText>(R.id.good_price_edit).setText("")
                   val item=GoodSpecAttrBean()
                   item.name=guige
                   item.price=price
                   // New specs go in at index 0, so they show at the top. Adding "S" and then "M"
                   // shows M above S. `mAdapter` is assigned further down in `initView`, before
                   // any click can run this code.
                   mList.add(0,item)
                   mAdapter.notifyDataSetChanged()
               }
           }
        }

        // The adapter is given `mList` itself, not a copy, so additions here and deletions in the
        // adapter change the same list that the done button posts.
        mAdapter = initMainRecyclerAdapter(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)

        initData()
    }

    private fun initData() {

    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
    }
    private lateinit var mAdapter: BaseRecyclerAdapter<GoodSpecAttrBean>

    private var pageNum = 1
    private var isLastPage = true
    private val mList = ArrayList<GoodSpecAttrBean>()

    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<GoodSpecAttrBean>
    ): BaseRecyclerAdapter<GoodSpecAttrBean> {
        val adapter = object : BaseRecyclerAdapter<GoodSpecAttrBean>(R.layout.item_guige_create, list) {

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // `list` is the `mList` passed in, so each row reads the live data.
                    val info = list[position]
                    with(holder.itemView) {
                        findViewById<TypeFaceTextView>(R.id.guige_name).setText(info.name)
                        findViewById<TypeFaceTextView>(R.id.guige_price_text).setText(StringUtil.getRMBTip() + info.price)
                        val deleteView = findViewById<ImageButton>(R.id.delete_img)
                        deleteView.setOnClickListener {
                            if (baseActivity.isFastClick()) {            return@setOnClickListener        }
                            val dialog = AppTipDialogFragment.newInstance("确定删除该规格吗?")
                            dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    // The index is looked up through `getRealPosition` when
                                    // confirm is clicked, not taken from the `position` at bind
                                    // time. Earlier inserts or deletes may have moved the row
                                    // since it was bound.
                                    list.removeAt(getRealPosition(holder))
                                    notifyDataSetChanged()
                                }

                            })
                            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)


                        }
                    }
                }

            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        val mLayoutManager = LinearLayoutManager(baseActivity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        //解决adapter刷新item闪烁
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0

        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }
    companion object {
        /**
         * When `listSpec` is null, no event is posted and the screen opens with an empty `mList`.
         * The event is posted before `startActivity`, so it is already on the bus when the new
         * screen subscribes.
         */
        fun newInstance(mContext: Context,listSpec: ArrayList<GoodSpecAttrBean>?=null) {
            if(listSpec!=null){
                val event=SpecListEvent()
                event.listSpec.addAll(listSpec)
                EventBus .getDefault().postSticky(event)
            }
            mContext.startActivity(Intent(mContext, GuigeUpdateActivity::class.java))
        }

    }

}
