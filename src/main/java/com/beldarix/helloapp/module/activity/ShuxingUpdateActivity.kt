/*
 * Lets the user build and edit the attribute list of a product and hands the result back through
 * EventBus. newInstance posts the existing attributes as a sticky AttrListEvent and then starts
 * the screen. eventInfo copies them into mList, which the RecyclerView adapter shows directly.
 * Attributes typed in the edit field are added to the top of mList, and rows are removed after a
 * confirm dialog. The done button posts a GoodUpdateActivity.GoodBaseInfoEvent with the final list
 * and closes the screen.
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
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.bean.GoodSpecAttrBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

import kotlinx.android.synthetic.main.activity_shuxing_create.*
import kotlinx.android.synthetic.main.item_shuxing_create.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能 商品属性管理
 */
class ShuxingUpdateActivity : AppBaseActivity() {


    private lateinit var mAdapter: BaseRecyclerAdapter<GoodSpecAttrBean>
    private var pageNum = 1
    private var isLastPage: Boolean = true
    private val mList = ArrayList<GoodSpecAttrBean>()
    override fun getLayoutId(): Int = R.layout.activity_shuxing_create

    override fun getEmptyLayout(): View = root_layout

    companion object {
        /**
         * The event is posted before startActivity so it is already waiting when the screen
         * subscribes. A null list posts nothing, so the screen opens with an empty mList. The
         * event gets its own ArrayList, but it holds the same bean objects as the caller's list.
         */
        fun newInstance(mContext: Context, listAttr: ArrayList<GoodSpecAttrBean>? = null) {
            if (listAttr != null) {
                val event = AttrListEvent()
                event.listAttr.addAll(listAttr)
                EventBus.getDefault().postSticky(event)
            }
            mContext.startActivity(Intent(mContext, ShuxingUpdateActivity::class.java))
        }
    }

    class AttrListEvent {
        val listAttr = ArrayList<GoodSpecAttrBean>()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: AttrListEvent) {

        // Clearing before addAll replaces the contents, so if the sticky event is delivered a
        // second time the entries are not doubled.
        mList.clear()
        mList.addAll(event.listAttr)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // This removes every sticky event on the default bus, not only AttrListEvent. A later
        // opening without a list therefore starts empty. The list must already have been delivered
        // by this point, or it is lost.
        EventBus.getDefault().removeAllStickyEvents()
    }

    override fun onResume() {
        super.onResume()

    }

    private val mListKind = ArrayList<KindInfoBean>()
    private val mListKindStr = ArrayList<String>()
    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The header gets a top margin equal to the status bar height, because the status bar is
        // made transparent above it. Before API 19 the margin is 0.
        val statusHeight = if (android.os.Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }

        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)

        biaoti_text.text = "添加商品属性"

        fabiao_text.visibility = View.VISIBLE
        fabiao_text.text = "完成"
        fabiao_text.setTextColor(resources.getColor(R.color.white))
        // Both branches build the same result. Non-empty text in the edit field goes first,
        // followed by mList. For example, with mList [A, B] and "C" typed, the result is [C, A,
        // B]. With both empty, an empty list is still posted with isUpdateAttr true. The post is
        // not sticky, so only a subscriber that is registered at that moment receives it.
        fabiao_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val attr = good_shuxing_edit.text.toString()
                if (mList.isEmpty()) {
                    val event = GoodUpdateActivity.GoodBaseInfoEvent()
                    if (attr.isNotEmpty()) {
                        val info = GoodSpecAttrBean()
                        info.name = attr
                        event.mListAttr.add(info)
                    }
                    event.isUpdateAttr = true
                    EventBus.getDefault().post(event)
                    finish()
                } else {
                    val event = GoodUpdateActivity.GoodBaseInfoEvent()
                    if (attr.isNotEmpty()) {
                        val info = GoodSpecAttrBean()
                        info.name = attr
                        event.mListAttr.add(info)
                    }
                    event.mListAttr.addAll(mList)
                    event.isUpdateAttr = true
                    EventBus.getDefault().post(event)
                    finish()
                }


            }
        }

        xinjianfenlei_layout.setOnClickListener {
            val attr = good_shuxing_edit.text.toString()
            if (attr.isEmpty()) {
                showToast("请输入商品属性")
            } else {
                good_shuxing_edit.setText("")
                val info = GoodSpecAttrBean()
                info.name = attr
                // Inserting at index 0 puts the newest attribute on top. Duplicate names are not
                // checked.
                mList.add(0, info)
                mAdapter.notifyDataSetChanged()
            }

        }

        // The adapter wraps the same mList instance. Any add or remove on mList, followed by
        // notifyDataSetChanged, is therefore what the list shows.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        initData()

    }


    private fun initData() {
    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * A first request resets pageNum to 1.
     */
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1

        }
    }


    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<GoodSpecAttrBean>
    ): BaseRecyclerAdapter<GoodSpecAttrBean> {
        val mAdapter =
            object : BaseRecyclerAdapter<GoodSpecAttrBean>(R.layout.item_shuxing_create, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        // Binding reads list[position]. The delete handler instead takes its index
                        // from getRealPosition(holder) when the dialog is confirmed, not from the
                        // position captured at bind time.
                        val info = list[position]
                        val itemView = holder.itemView
                        itemView.attr_text.text = info.name
                        itemView.delete_img.setOnClickListener {
                            if (!baseActivity.isFastClick()) {
                                AppTipDialogFragment.newInstance("确定删除该属性吗?").apply {
                                    setMOnDismissListener(object :
                                        BaseDialogFragment.OnDismissListener {
                                        override fun onConfirmClick() {
                                            list.removeAt(getRealPosition(holder))
                                            notifyDataSetChanged()
                                        }
                                    })
                                }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)

                            }
                        }
                    }
                }
            }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 makes rows redrawn by notifyDataSetChanged appear without a
        // change animation.
        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.getItemAnimator()
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * Index that the picker starts on. It is updated after each selection, so the picker reopens
     * on the last choice.
     */
    private var optionKind = 0
    private fun requestGoodBaseAttrList() {
    }



    /**
     * The picker index options1 is used on both mListKindStr and mListKind. The two lists must
     * therefore have the same length and order. The chosen label goes into the edit field, and the
     * matching bean's id goes into kindId.
     */
    private fun changeGoodAttr() {
        AppUtil.hideInput(this)
        val pickerView = AppUtil.initStringPickerView(mContext,
            optionKind,
            mListKindStr,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    options4: Int,
                    v: View?
                ) {
                    val sexStr = mListKindStr[options1]
                    val o = mListKind[options1]
                    val id = o.id
                    good_shuxing_edit.setText(sexStr)
                    kindId = id
                    optionKind = options1
                }
            })

        pickerView.show()
    }

    /**
     * Stays "0" until a kind is picked in changeGoodAttr.
     */
    private var kindId: String = "0"


}
