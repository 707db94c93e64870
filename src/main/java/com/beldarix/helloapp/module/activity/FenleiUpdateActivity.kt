/*
 * Screen for creating a new goods category for a shop, or for renaming or deleting an existing
 * one. newInstance passes an existing category as a sticky EventBus event, and passes the mode
 * flag and shop id as intent extras. initView reads all three to set the titles, the edit field
 * and the two buttons. Those buttons send add, update or delete requests through HttpClient, and
 * each success posts refresh events for the category management screen and the goods fragment. In
 * create mode, a category added without closing the screen is put at the top of a local list, and
 * each row can be deleted from there.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.fragment.GoodsGuanliFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**新建/编辑分类
 */
class FenleiUpdateActivity : AppBaseActivity() {
    /**
     * Stays null in create mode. It is filled from the sticky event, or after a configuration
     * change from the retained non-configuration instance.
     */
    private var kindInfoBean: KindInfoBean?=null     //分类信息
    /**
     * Read from the intent in onCreate. It decides the titles and whether the secondary button
     * deletes or adds.
     */
    var isUpdate=false          //true:编辑分类  false:新建分类
    /**
     * Falls back to 0 when the extra is missing. It is sent with every add request.
     */
    private var shopId=0        //商户ID
    private var pageNum=1
    private var isLastPage=true

    /**
     * Wrapper that carries the category through EventBus, so no intent extra is needed for the
     * bean.
     */
    class GoodKindEvent{
        var kindInfoBean: KindInfoBean?=null
    }

    companion object {

        /**
         * 显示新建/编辑分类页面
         * @param isUpdate 是否编辑 true:编辑分类 false:新建分类
         * @param shopId 商户ID
         */
        fun newInstance(mContext: Context,shopId:Int,isUpdate:Boolean,kindInfoBean: KindInfoBean?=null) {
            // Nothing is posted in create mode, so the screen starts with a null bean.
            if (kindInfoBean!=null) {
                // The event is posted sticky so the new activity's subscriber still receives it
                // after it is created.
                EventBus.getDefault().postSticky(GoodKindEvent().also { it.kindInfoBean= kindInfoBean })
            }

            mContext.startActivity(Intent(mContext, FenleiUpdateActivity::class.java)
                    .putExtra("isUpdate", isUpdate)
                    .putExtra("shopId", shopId)
            )
        }
    }

    /**
     * sticky = true lets this subscriber receive an event that was posted before the activity
     * existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: GoodKindEvent) {
        kindInfoBean=event.kindInfoBean
    }

    override fun onStart() {
        super.onStart()
        // Every sticky event is removed, not only GoodKindEvent. A bean received here is therefore
        // not delivered to a later launch of this screen.
        EventBus.getDefault().removeAllStickyEvents()
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fenlei_create
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a rotation the sticky event is already gone, so the bean comes back from
        // onRetainCustomNonConfigurationInstance. The null check keeps a bean that was delivered
        // by the event.
        if (kindInfoBean==null) {
            kindInfoBean=lastCustomNonConfigurationInstance as? KindInfoBean
        }
        isUpdate=intent.getBooleanExtra("isUpdate",false)
        shopId=intent.getIntExtra("shopId",0)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Retains the bean across configuration changes, and works together with the lookup in
     * onCreate.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return kindInfoBean
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // On API levels below 19 the margin is 0. Otherwise the header is pushed below the
        // transparent status bar.
        var statusHeight = if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, statusHeight, 0, 0)

        // Local snapshot used by the click listeners below. Later changes to kindInfoBean are not
        // seen by them.
        val kindInfoBeann=kindInfoBean

        //标题及完成按钮
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text=if (isUpdate) "编辑分类" else "新建分类"
        findViewById<TypeFaceTextView>(R.id.xinjianfenlei_text).text=if (isUpdate) "删除分类" else "新建分类"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "完成"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.white))
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            // Repeated fast taps are ignored, so a double tap cannot send two requests.
            if(!FastClickUtil.isFastClick()) {
                val kindName = findViewById<TypeFaceEditText>(R.id.good_kind_edit).text.toString()
                if (kindName.isEmpty()) {
                    showToast("请输入分类名称")
                } else {
                    // A non-null bean means edit mode. If the name is unchanged (for example
                    // "Drinks" kept as "Drinks"), the screen closes without a request.
                    if (kindInfoBeann!=null){
                        if (kindInfoBeann.name!=kindName){
                            requestUpdateGoodKind(kindInfoBeann.id,kindName)
                        }else {
                            finish()
                        }
                    }else {
                        // isFinish = true, so the screen closes after a successful add.
                        requestAddGoodKind(kindName,true)
                    }
                }
            }
        }

        //编辑时删除分类，新建时新建分类
        findViewById<FrameLayout>(R.id.xinjianfenlei_layout).setOnClickListener {
            // In edit mode this button deletes the category after confirmation and then closes. In
            // create mode it adds a category and stays open.
            if (isUpdate){
                AppTipDialogFragment.newInstance("确定删除该分类吗?").also {
                    it.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                        override fun onConfirmClick() {
                            // If the bean is null, confirming does nothing.
                            kindInfoBeann?.run {
                                requestDeleteGoodKind(id,true)
                            }
                        }
                    })
                }.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
            }else {
                val kindName = findViewById<TypeFaceEditText>(R.id.good_kind_edit).text.toString()
                if (kindName.isEmpty()) {
                    showToast("请输入分类名称")
                } else {
                    // isFinish = false: the field is cleared and the new category appears at the
                    // top of the list below.
                    requestAddGoodKind(kindName,false)
                }
            }
        }

        //编辑分类名称
        kindInfoBeann?.run {
            // Prefills the current name and puts the cursor at its end.
            findViewById<TypeFaceEditText>(R.id.good_kind_edit).setText(this.name)
            findViewById<TypeFaceEditText>(R.id.good_kind_edit).setSelection(this.name.length)
        }
        //控制输入表情符和限制长度
        findViewById<TypeFaceEditText>(R.id.good_kind_edit).filters= arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(12))
        // mAdapter must be set here, before any request callback calls notifyDataSetChanged on it.
        mAdapter = initMainRecyclerAdapter(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)


        //初始化数据
        initData()
    }

    private fun initData() {
    }

    /**
     * Starts empty and only grows through requestAddGoodKind with isFinish = false, so it lists
     * just the categories added on this screen.
     */
    val mList = ArrayList<BaseDataBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>)
            : BaseRecyclerAdapter<BaseDataBean> {
        // Local variable so the delete listener inside the anonymous adapter can refer to the
        // adapter itself. It hides the field of the same name.
        lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_fenlei_create, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // list is the same ArrayList as mList, so additions and removals made by the
                    // requests show up here.
                    val info = list[position]
                    holder.itemView.run {
                        // Only KindInfoBean rows get a name and a delete listener.
                        if (info is KindInfoBean){
                            findViewById<TypeFaceTextView>(R.id.kind_name_text).text = info.name
                            findViewById<ImageButton>(R.id.delete_img).setOnClickListener {
                                if(!baseActivity.isFastClick()) {
                                    AppTipDialogFragment.newInstance("确定删除该分类吗?").also {
                                        it.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                                            override fun onConfirmClick() {
                                                // The position is read when the dialog is confirmed,
                                                // not when the row was bound. isFinish = false keeps
                                                // the screen open and removes just this row.
                                                requestDeleteGoodKind(info.id,false,mAdapter.getRealPosition(holder))
                                            }
                                        })
                                    }.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
                                }
                            }
                        }
                    }

                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 turns off the change animation when notifyDataSetChanged rebinds
        // the rows.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * 新增分类
     */
    fun requestAddGoodKind(kindName:String,isFinish:Boolean) {
        // The success path turns loading off again. The error path leaves that to HttpObserver.
        setLoading(true)
        mContext.addSub().add(HttpClient.create().addGoodKindBusiness(shopId, kindName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<KindInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<KindInfoBean>) {
                        // These two events let the category management screen and the goods list
                        // reload with the new category.
                        EventBus.getDefault().post(FenleiGuanliActivity.RefreshKindGunaliEvent())
                        EventBus.getDefault().post(GoodsGuanliFragment.RefreshGoodEvent())
                        setLoading(false)
                        findViewById<TypeFaceEditText>(R.id.good_kind_edit).setText("")
                        showToastCenterText("新增分类成功")

                        if (isFinish) {
                            finish()
                        }else {
                            // A null data field means nothing is added to the list, although
                            // success is still shown.
                            t.data?.also {
                                // Index 0 puts the newest category first. For example, adding "A"
                                // and then "B" shows B above A.
                                mList.add(0,it)
                                mAdapter.notifyDataSetChanged()
                            }

                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }

    /**
     * 删除分类
     */
    fun requestDeleteGoodKind(kindId: String,isFinish:Boolean,pos:Int=-1) {
        setLoading(true)
        mContext.addSub().add(HttpClient.create().deleteGoodKindBusiness(kindId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        EventBus.getDefault().post(FenleiGuanliActivity.RefreshKindGunaliEvent())
                        EventBus.getDefault().post(GoodsGuanliFragment.RefreshGoodEvent())
                        setLoading(false)
                        showToastCenterText("删除分类成功")

                        if (isFinish) {
                            finish()
                        }else {
                            // The default pos of -1 means there is no list row to remove. The top
                            // delete button passes isFinish = true and closes instead.
                            if (pos>=0){
                                // Removes by index, so pos must match the index in mList that the
                                // adapter reported for the row.
                                mList.removeAt(pos)
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }

    /**
     * 编辑分类
     */
    private fun requestUpdateGoodKind(kindId: String,kindName:String) {
        setLoading(true)
        mContext.addSub().add(HttpClient.create().updateGoodKindBusiness(kindId,kindName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        EventBus.getDefault().post(FenleiGuanliActivity.RefreshKindGunaliEvent())
                        EventBus.getDefault().post(GoodsGuanliFragment.RefreshGoodEvent())
                        setLoading(false)
                        showToastCenterText("修改分类成功")
                        // Unlike add and delete, an update always closes the screen on success.
                        finish()

                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }

}
