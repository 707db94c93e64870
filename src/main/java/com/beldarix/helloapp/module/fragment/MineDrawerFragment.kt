/*
 * Builds the side drawer's menu: a vertical list of eleven fixed entries, each with an icon, a
 * title, optional hint text and a type code, shown by a BaseRecyclerAdapter inside a
 * SmartRefreshLayout. initView creates the adapter over the shared mList and then fills that list.
 * A tap on an entry is routed by its type code to a screen, a confirm dialog or a toast, and most
 * screen branches open only when isNoLoginToLogin returns true. Pull-to-refresh and load-more both
 * go through requestData, which resets the page counter on a first-page request, and the close
 * button posts CloseDrawerEvent on the event bus.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.GlideCacheUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.getMinShopId
import cn.beldarix.baseframe.util.getMinShopIdStatus
import cn.beldarix.baseframe.util.getShopId
import cn.beldarix.baseframe.util.getShopIdStatus
import cn.beldarix.baseframe.util.getVodShenheStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import com.beldarix.helloapp.module.activity.AboutUsActivity
import com.beldarix.helloapp.module.activity.AccountSafeActivity
import com.beldarix.helloapp.module.activity.CanyuSaishiActivity
import com.beldarix.helloapp.module.activity.DianpuShenqingActivity
import com.beldarix.helloapp.module.activity.JiangchiListActivity
import com.beldarix.helloapp.module.activity.JiankangxitongActivity
import com.beldarix.helloapp.module.activity.QRCodeActivity
import com.beldarix.helloapp.module.activity.QianbaoActivity
import com.beldarix.helloapp.module.activity.SettingActivity
import com.beldarix.helloapp.module.activity.ShanghuruzhuActivity
import com.beldarix.helloapp.module.activity.ShangpuGuanliActivity
import com.beldarix.helloapp.module.activity.ShenheQuanxianSqActivity
import com.beldarix.helloapp.module.activity.ShopGoodListActivity
import com.beldarix.helloapp.module.activity.TongyongshezhiActivity
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.activity.ViewPagerActivity
import com.beldarix.helloapp.module.activity.VodShenheListActivity
import com.beldarix.helloapp.module.activity.VodTuiguangActivity
import com.beldarix.helloapp.module.activity.XiaodShenqingActivity
import com.beldarix.helloapp.module.activity.XiaodianRuzhuActivity
import com.beldarix.helloapp.module.activity.YijianFankuiActivity
import com.beldarix.helloapp.module.activity.YinsiShezhiActivity
import com.beldarix.helloapp.module.activity.YuedanDatingSelectActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.guide.LoginRegisterActivity
import com.beldarix.helloapp.module.guide.XieyiActivity
import com.beldarix.helloapp.util.LoginUtil

import rx.android.schedulers.AndroidSchedulers

class MineDrawerFragment : BaseFragment() {

    /**
     * Assigned in initView; initListData and refreshData call notifyDataSetChanged on it, so they
     * must not run before initView.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Read from the "type" argument in onCreate; it stays 0 when the fragment has no arguments.
     */
    private var type = 0

    /**
     * Type codes stored in BaseDataBean.typeBase and matched in the item click handler. Every code
     * from 1 to 22 is distinct, so each entry reaches exactly one when branch.
     */
    val ERWEIMA = 1 // 我的二维码
    val SHANGHURUZHU = 2 // 商户入驻
    val XIAODIANSHENQING = 3 // 小店申请
    val YONGHUSHENHEQXSQ = 4 // 用户审核权限申请
    val JIANKANGXITONG = 5 // 健康系统
    val TUIGUANGZUOPIN = 6 // 推广作品
    val CANYUSAISHI = 7 // 参与赛事
    val XINGYUNJIANGCHI = 8 // 幸运奖池
    val YUEDANDATING = 9 // 约单大厅
    val YINSIXIEYI = 10    // 隐私协议
    val SHEZHI = 11     // 设置

    val BIANJIZILIAO = 12 // 编辑资料
    val QIANBAO = 13 // 钱包
    val WODESHOUCANG = 14 // 我的收藏
    val WODEDONGTAI = 15 // 我的动态

    val TONGYONGSHEZHI = 16 // 通用设置

    val YINSISHEZHI = 17 //隐私设置

    val ZHANGHAOANQUAN = 18 // 账号和安全

    val FANKUIBANGZHU = 19 // 反馈帮助

    val GUANYUWOMEN = 20 // 关于我们

    val QINGCHUHUANCUN = 21 // 清除缓存

    val TUICHUDENGLU = 22 //退出登录

    /**
     * Set back to 1 by requestData on a first-page request and left unchanged on a load-more
     * request.
     */
    private var pageNum = 1 //请求页码
    private var isLastPage = true // 是否可以加载更多
    /**
     * The same list object is passed to the adapter, so clearing or changing it here changes what
     * the adapter binds.
     */
    private val mList = ArrayList<BaseDataBean>()

    /**
     * 空布局加载状态上使用的，设置下拉刷新
     */
    override fun getEmptyLayout(): View {
        // The refresh layout is returned, so the base class's empty or loading state still allows
        // pull-to-refresh.
        return mView.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always stores "type", and getInt returns 0 when the key is absent.
        arguments?.let {
            type = it.getInt("type")
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_mine_drawer

    /**
     * 主页的底部刷新点击事件
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Runs only after the root layout exists and refresh is enabled, so it cannot touch views
        // that are not inflated.
        if(isInitRoot()){
            if(mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh()){
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                // The drag rate is lowered to 1.0 only around autoRefresh(0), which starts the
                // refresh with no delay, and is then set back to 2.5 for later manual pulls.
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }


    /**
     * 含有viewpage的fragment，在外层的fragment切换改变时调用，主要是控制fragment下一级的fragment哪个会显示
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            //首次显示
            if (isInitView() && !isInitRoot()){
                //填充布局
                initRootLayout()
                //请求数据
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Here initRootLayout and initData run on every view creation, apart from the lazy path in
        // setUserVisibleHint.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView

    }

    private fun initListData(){
        // Clearing first keeps repeated calls from adding the entries twice.
        mList.clear()
        //图标
        val imgs = arrayOf(
            R.drawable.cbl_bjzl,
            R.drawable.cbl_qb,
            R.drawable.cbl_sc,
            R.drawable.cbl_dt,
            R.drawable.cbl_ys,
            R.drawable.cbl_zh,
            R.drawable.cbl_ewm,
            R.drawable.cbl_fk,
            R.drawable.cbl_gy,
            R.drawable.cbl_qc,
            R.drawable.cbl_tc
        )
        //标题
        val titles = arrayOf(
            "编辑资料",
            "钱包",
            "我的收藏",
            "我的动态",
            "隐私设置",
            "账号与安全",
            "我的二维码",
            "反馈与帮助",
            "关于我们",
            "清除缓存",
            "退出登录"
        )
        //副内容
        val contents = arrayOf(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            GlideCacheUtil.getInstance().getCacheSize(mContext),
            ""
        )
        // The four arrays are read by the same index, so they must stay the same length and order
        // as titles. For example, index 9 gives the cbl_qc icon, the title "清除缓存", type 21
        // (QINGCHUHUANCUN) and the current Glide cache size as the hint.
        val types = arrayOf(
            BIANJIZILIAO,
            QIANBAO,
            WODESHOUCANG,
            WODEDONGTAI,
            YINSISHEZHI,
            ZHANGHAOANQUAN,
            ERWEIMA,
            FANKUIBANGZHU,
            GUANYUWOMEN,
            QINGCHUHUANCUN,
            TUICHUDENGLU
        )

        // The loop runs over titles.indices, so a shorter companion array would throw an index
        // error.
        for (i in titles.indices){
            val bean = BaseDataBean()
            bean.imgResourceBase = imgs[i]
            bean.titleBase = titles[i]
            bean.typeBase = types[i]
            bean.contentBase = contents[i]
            mList.add(bean)
        }
        mAdapter.notifyDataSetChanged()
    }

    //根据视频审核状态更新审核入口的标题
    fun refreshData(){
        // When the stored video-review status equals 2 the title becomes "视频审核"; any other value
        // gives "用户审核权限申请".
        val title = if (getVodShenheStatus(sharedPreferences(mContext)) == 2){
            "视频审核"
        }else{
            "用户审核权限申请"
        }
        // Only entries whose type is YONGHUSHENHEQXSQ are renamed; the rest keep their titles.
        mList.forEach {
            if(it.typeBase == YONGHUSHENHEQXSQ)it.titleBase = title
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 初始化控件
     */
    override fun initView(mView: View) {
        // Below KitKat the offset is 0, so the close button gets no top margin.
        val statusHeight = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        //获取控件
        mView.run {
            //关闭按钮布局
            val closeLayout = findViewById<FrameLayout>(R.id.close_img_layout)
            // The close button's layout is pushed down by the status bar height through its top
            // margin.
            viewSetLayoutParamsMarginLinear(closeLayout, 0, statusHeight, 0, 0)
            //事件
            findViewById<ImageButton>(R.id.close_img).setOnClickListener {
                // The event carries no data; whoever subscribes to CloseDrawerEvent decides what
                // closing means.
                EventBusUtil.post(CloseDrawerEvent())
            }
        }

        //初始化recyclerView
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        initListData()
        //下拉刷新
        mContext.initSrlMaterialHeader(mView.findViewById(R.id.srl))
        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false, false)
        // A pull-down asks for the first page, so the page counter is reset.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            //设置下拉刷新的回调，刷新时请求数据
            requestData(true)
        }
        // Load-more passes false, so pageNum keeps its current value.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            //刷新时请求数据
            requestData(false)
        }
    }


    /**
     * 获取数据
     */
    private fun initData() {
        requestData(true)
    }
    override fun onResume() {
        super.onResume()
        if(isInitRoot())
        else return
    }

    /**
     * After the base retry, the first page is requested again, which resets pageNum to 1.
     */
    override fun retry() {
        super.retry()
        //状态置为加载中
        requestData(true)
    }

    /**
     * 请求数据
     */

    private fun requestData(isFirst: Boolean) {
        // Only a first-page request resets pageNum; a load-more call leaves it as it is.
        if (isFirst){
            //第一页初始化请求页码
            pageNum = 1

        }
    }

    /**
     * This mContext parameter hides the fragment's field of the same name; the QR-code branch
     * reaches the fragment's own field through this@MineDrawerFragment.
     */
    private fun initMainRecyclerAdapter(
        mContext: BaseActivity
        , recyclerView: HeaderRecyclerView
        , list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {

        // The adapter binds from the list passed in, which is the fragment's mList, so edits made
        // through the fragment show after notifyDataSetChanged.
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_mine_drawer_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val info = list[position]
                        findViewById<ImageView>(R.id.list_img).setBackgroundResource(info.imgResourceBase)
                        findViewById<TypeFaceTextView>(R.id.list_text).text = info.titleBase
                        // A null or empty contentBase shows as an empty hint, so only the
                        // clear-cache entry shows text in the list as built.
                        findViewById<TypeFaceTextView>(R.id.tip_text).text = if (info.contentBase.isNullOrEmpty()) "" else info.contentBase
                    }
                }
            }
        }
        //设置事件监听
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // A tap is ignored when isFastClick returns true, before any entry is read.
                if (mContext.isFastClick()) return
                val info = list[position]
                val type = info.typeBase
                // A type code with no branch here does nothing when tapped.
                when(type){
                    BIANJIZILIAO -> if(mContext.isNoLoginToLogin()){
                        //编辑资料
                        UpdateUserInfoActivity.newInstance(mContext)
                    }
                    QIANBAO -> if(mContext.isNoLoginToLogin()){
                        //我的钱包
                        QianbaoActivity.newInstance(mContext)
                    }
                    WODESHOUCANG -> if(mContext.isNoLoginToLogin()){
                        //我的收藏
                        ViewPagerActivity.newInstance(mContext,1,"我的收藏")
                    }
                    WODEDONGTAI -> if(mContext.isNoLoginToLogin()){
                        //我的动态
                        ViewPagerActivity.newInstance(mContext,2,"我的动态")
                    }
                    TONGYONGSHEZHI -> if(mContext.isNoLoginToLogin()){
                        //通用设置
                        TongyongshezhiActivity.newInstance(mContext)
                    }
                    YINSISHEZHI -> if(mContext.isNoLoginToLogin()){
                        //隐私设置
                        YinsiShezhiActivity.newInstance(mContext)
                    }
                    ZHANGHAOANQUAN -> if(mContext.isNoLoginToLogin()){
                        //账号与安全
                        AccountSafeActivity.newInstance(mContext)
                    }
                    // The QR screen receives the user's ID, name, avatar URL and number, all read
                    // from the fragment's context.
                    ERWEIMA -> if(mContext.isNoLoginToLogin()){
                        //我的二维码
                        QRCodeActivity.newInstance(mContext,
                            this@MineDrawerFragment.mContext.userID,
                            this@MineDrawerFragment.mContext.userName,
                            this@MineDrawerFragment.mContext.getUserUrl(),
                            this@MineDrawerFragment.mContext.userNumber)
                    }
                    FANKUIBANGZHU -> if(mContext.isNoLoginToLogin()){
                        //反馈与帮助
                        YijianFankuiActivity.newInstance(mContext)
                    }
                    GUANYUWOMEN -> if(mContext.isNoLoginToLogin()){
                        //关于我们
                        AboutUsActivity.newInstance(mContext)
                    }
                    QINGCHUHUANCUN -> {
                        // The cache is cleared only after confirmation in the dialog.
                        val dialog = AppTipDialogFragment.newInstance("确定清除数据缓存？")
                        dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener{
                            override fun onConfirmClick() {
                                super.onConfirmClick()
                                GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                                // The hint is set straight to "0KB" and is not measured again; the
                                // change shows after the adapter refresh on the next line.
                                info.contentBase = "0KB"
                                mAdapter.notifyDataSetChanged()
                            }
                        })
                        // This dialog is shown with the fragment's child manager, while the logout
                        // dialog below uses the activity's support manager.
                        dialog.show(childFragmentManager,AppTipDialogFragment::class.java.name)
                    }
                    TUICHUDENGLU -> {
                        val dialog = AppTipDialogFragment.newInstance("确定退出登录？")
                        dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener{
                            override fun onConfirmClick() {
                                super.onConfirmClick()
                                // The online-status update is issued before clearLoginInfo, so its
                                // isLoginOnly check and userID read happen while the login info is
                                // still in place.
                                requestUpdateOnline(0)
                                LoginUtil.clearLoginInfo(mContext)
                                LoginRegisterActivity.newInstance(mContext)
                            }
                        })
                        dialog.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
                    }
                    SHANGHURUZHU -> if(mContext.isNoLoginToLogin()){
                        //商户入驻
                        val id = getShopId(sharedPreferences(mContext))
                        // A stored shop ID of 0 opens the application screen. Otherwise the stored
                        // status picks the target: 1 opens shop management for that ID, 3 opens
                        // ShanghuruzhuActivity, 0 shows a waiting toast, and any other value falls
                        // back to the application screen. For example, ID 12 with status 1 opens
                        // ShangpuGuanliActivity with 12.
                        if(id == 0){
                            DianpuShenqingActivity.newInstance(mContext,"商户入驻",true,"立即入驻")
                        }else{
                            when(getShopIdStatus(sharedPreferences(mContext))){
                                1 -> ShangpuGuanliActivity.newInstance(mContext, id)
                                3 -> ShanghuruzhuActivity.newInstance(mContext)
                                0 ->mContext.showToastCenterText("审核中\n请耐心等待")
                                else -> DianpuShenqingActivity.newInstance(mContext,"商户入驻",true,"立即入驻")
                            }
                        }
                    }
                    XIAODIANSHENQING -> if(mContext.isNoLoginToLogin()){
                        //小店申请
                        val id = getMinShopId(sharedPreferences(mContext))
                        // Same routing as the shop entry, using the small-shop ID and status;
                        // status 1 opens the goods list for that ID and the current user.
                        if (id == 0){
                            XiaodShenqingActivity.newInstance(mContext)
                        }else{
                            when(getMinShopIdStatus(sharedPreferences(mContext))){
                                1 -> ShopGoodListActivity.newInstance(mContext, id,mContext.userID, true)
                                3 -> XiaodianRuzhuActivity.newInstance(mContext)
                                0 ->mContext.showToastCenterText("审核中\n请耐心等待")
                                else -> XiaodShenqingActivity.newInstance(mContext)
                            }
                        }
                    }
                    YONGHUSHENHEQXSQ -> if(mContext.isNoLoginToLogin()){
                        //用户审核权限申请
                        if (getVodShenheStatus(sharedPreferences(mContext)) == 2){
                            VodShenheListActivity.newInstance(mContext)
                        }else{
                            ShenheQuanxianSqActivity.newInstance(mContext)
                        }
                    }
                    // This entry opens its screen without the login check.
                    JIANKANGXITONG -> JiankangxitongActivity.newInstance(mContext)
                    TUIGUANGZUOPIN -> if(mContext.isNoLoginToLogin()){
                        //推广作品
                        VodTuiguangActivity.newInstance(mContext)
                    }
                    CANYUSAISHI -> if(mContext.isNoLoginToLogin()){
                        //参与赛事
                        CanyuSaishiActivity.newInstance(mContext)
                    }
                    // This entry opens its screen without the login check.
                    XINGYUNJIANGCHI -> JiangchiListActivity.newInstance(mContext)
                    YUEDANDATING -> if(mContext.isNoLoginToLogin()){
                        //约单大厅
                        YuedanDatingSelectActivity.newInstance(mContext)
                    }
                    // The entry's current title is passed on together with the value 1, and no
                    // login check is made.
                    YINSIXIEYI -> XieyiActivity.newInstance(mContext,1,info.titleBase)
                    SHEZHI -> {
                        SettingActivity.newInstance(mContext)
                    }

                }

            }
        })
        //设置layoutManager
        val mRecyclerViewLayoutManager = LinearLayoutManager(mContext)
        //垂直布局
        mRecyclerViewLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // 设置动画时间
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = mRecyclerViewLayoutManager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    internal fun requestUpdateOnline(type:Int){
        // The request is sent only when isLoginOnly returns true; otherwise nothing is sent.
        if(mContext.isLoginOnly()){
            // The subscription is added to the activity's addSub() container, and the callbacks
            // are delivered on the main thread.
            mContext.addSub().add(
                HttpClient.create()
                    .updateOnLine(mContext.userID,type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext,this){
                        override fun next(t: BaseResponse<String>) {

                        }

                        override fun error(errorInfo: String?) {

                        }


                    }))

        }

    }


    /**
     * An empty marker class posted on the event bus by the close button.
     */
    class CloseDrawerEvent

    companion object {

        /**
         * 初始化本类的方法
         */
        fun newInstance(type: Int = 0): MineDrawerFragment {
            return MineDrawerFragment()
                .apply {
                    // The type is stored under "type", the same key onCreate reads back.
                    arguments = Bundle().apply {
                        putInt("type", type)
                    }
                }
        }
    }
}
