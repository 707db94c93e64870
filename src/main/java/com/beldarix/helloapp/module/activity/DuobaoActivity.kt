/*
 * Runs a prize-draw screen where the cells at list indices 0 to 13 form a ring in a four-column
 * grid, and a main-thread handler lights them one after another until the spin lands on the cell
 * the server picked. The list request (type 2) fills the grid, the wallet figures and two draw
 * packages. Tapping a package locks the controls, starts the spin at once and sends a draw
 * request: 1000 for the first package, 1001 for the second. When the result arrives, needSelectPos
 * is pointed at the won item and choujiangEndTime waits a random delay. A background loop then
 * polls the highlight until it reaches that cell, stops the spin, and either starts the next
 * queued draw or unlocks the controls. A looping animator drives the luck star's alpha while its
 * mark is above zero.
 */
package com.beldarix.helloapp.module.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.bean.DuoBaoListInfoBean
import cn.beldarix.baseframe.bean.DuobaoResultBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.guide.XieyiActivity
import com.beldarix.helloapp.widget.LuckyStarView

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Random

/**
 * 夺宝界面
 */
class DuobaoActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_duobao
    }

    override fun getEmptyLayout(): View {
        return findViewById<View>(R.id.root_layout) as NestedScrollView
    }

    /**
     * Assigned in initView before the first request, because initListData and every handler
     * message call notifyDataSetChanged on it.
     */
    lateinit private var mAdapter: BaseRecyclerAdapter<DuoBaoListInfoBean.PropBean>

    // 星光点
    private var starlight = 0
    // 套餐价格
    private var taocan1Price = 0.0
    private var taocan2Price = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Built by startAnimator and set back to null by cancelAnim; null means no animation is
     * running.
     */
    private var valueAnimator: ValueAnimator? = null

    private fun startAnimator() {
        // At most one animator exists. The first call from initData starts nothing unless the view
        // already has a positive mark; calls after setMark in the responses start it.
        if (valueAnimator == null) {
            val starView = findViewById<View>(R.id.star_view) as LuckyStarView
            val markSource = starView.getMark()
            if (markSource > 0) {
                // The value climbs from 51 to 255 and back to 51 in each 2000 ms cycle, repeating
                // forever at a constant rate.
                valueAnimator = ValueAnimator.ofInt(51, 255, 51)
                valueAnimator?.setDuration(2000)
                valueAnimator?.setRepeatCount(ValueAnimator.INFINITE)
                valueAnimator?.setInterpolator(LinearInterpolator())
                valueAnimator?.addUpdateListener(AnimUpdateListener(this))
                valueAnimator?.start()
            }
        }
    }

    /**
     * Holds the activity weakly so the endless animator does not keep a finished activity
     * reachable; frames are skipped once it is gone.
     */
    private class AnimUpdateListener(activity: DuobaoActivity) : ValueAnimator.AnimatorUpdateListener {

        private val weakReference: WeakReference<DuobaoActivity> = WeakReference(activity)

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val activity = weakReference.get()
            if (activity != null) {
                val curValue = animation.animatedValue as Int
                val starView = activity.findViewById<View>(R.id.star_view) as LuckyStarView
                // Each frame passes the current integer straight to the star view's setAlpha(Int).
                starView.setAlpha(curValue)
            }
        }
    }

    private fun cancelAnim() {
        if (valueAnimator != null) {
            valueAnimator?.cancel()
            valueAnimator = null
        }
    }

    override fun initView() {
        // The status bar is transparent and content is drawn under it, which is why the header
        // gets a top margin next.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // 获取状态栏高度
        var statusBarHeight1 = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Before KitKat the margin stays 0.
            statusBarHeight1 = AppUtil.getStatusBar(mContext)
        }
        val headerLayout = findViewById<View>(R.id.header_layout) as RelativeLayout
        headerLayout.viewSetLayoutParamsMarginLinear(0, statusBarHeight1, 0, 0)

        mAdapter = initMainRecyclerAdapter(mContext, findViewById<View>(R.id.recycler_view) as RecyclerView, mList)
        (findViewById<View>(R.id.biaoti_text) as TypeFaceTextView).text = "星光夺宝"
        findViewById<FrameLayout>(R.id.xingguangdian_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (!isFastClick()) {
                    XieyiActivity.newInstance(mContext, 3, "星光点介绍")
                }
            }
        })
        findViewById<FrameLayout>(R.id.xingyunbi_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (!isFastClick()) {
                    XingyunbiActivity.newInstance(mContext)
                }
            }
        })
        findViewById<FrameLayout>(R.id.yue_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (!isFastClick()) {
                    QianbaoYueActivity.newInstance(mContext)
                }
            }
        })
        initData()
    }

    /**
     * Decorates each PropBean in server order, so an item's index alone decides its place in the
     * ring. Indices 4, 6 and 8 span three of four columns, which leaves 5, 7 and 9 in the right
     * column. With 0 to 3 on top and 10 to 13 at the bottom, this gives the ring walked by
     * nextPosition. Index 0 gets its own background.
     */
    private fun initListData(info: DuoBaoListInfoBean) {
        mList.clear()
        val propBeens = info.prop
        var index: Int = 0
        for (propBean in propBeens) {
            propBean.contentBase = propBean.objectInfo.name
            when (index) {
                4, 6, 8 -> {
                    propBean.spanCountBase = 3
                }
                else -> {
                    propBean.spanCountBase = 1
                }
            }
            when (index) {
                0 -> {
                    propBean.imgBgResourceBase = R.drawable.duobao_bg_selector_xiyou
                }
                else -> {
                    propBean.imgBgResourceBase = R.drawable.duobao_bg_selector
                }
            }
            propBean.urlBase = propBean.objectInfo.url
            mList.add(propBean)
            index++
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Runs once from initView; retry repeats the first two steps after a failed load.
     */
    private fun initData() {
        showLoading()
        requestData()
        startAnimator()
    }

    /**
     * 界面加载失败的点击事件，重新加载数据
     */
    override fun retry() {
        showLoading()
        requestData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing all messages stops both the spin and a pending end-time runnable. The flag
        // below lets a poll loop that is already running leave on its own.
        mHandler.removeCallbacksAndMessages(null)
        cancelAnim()
        isActivityDestroyed = true
    }

    // Lets the background wait loop stop once the activity is destroyed.
    @Volatile
    private var isActivityDestroyed = false

    /**
     * While true, the end-time runnable waits for the cell in needSelectPos. When false, it stops
     * on whichever cell is lit at that moment.
     */
    private var isSelectPos = true

    // 抽奖指定的结束位置
    private var needSelectPos = Random().nextInt(13) + 1

    // 当前抽奖在的位置
    private var currentSelectPos: Int = -1

    // 夺宝数量
    private var choujiangNum: Int = 1

    /**
     * The cell the next handler message lights. It starts at 1 and is set back to 1 only by a
     * failed draw, so after a win the next spin continues from the cell after the winner.
     */
    private var mChoujiangCurrentPos: Int = 1

    /**
     * Each message lights one cell and queues the next, so the spin keeps going until
     * removeCallbacksAndMessages(null) is called.
     */
    private val mHandler = ChoujiangHandler(this)

    /**
     * Candidate spin times in ms before the stop check begins; choujiangEndTime picks one at
     * random.
     */
    private val mDelayTime: LongArray = longArrayOf(2000, 2500, 3000, 3500, 5000)

    /**
     * Uses the main looper so it can touch views. It holds the activity weakly, like
     * AnimUpdateListener.
     */
    class ChoujiangHandler(activity: DuobaoActivity) : Handler(Looper.getMainLooper()) {

        private val weakReference: WeakReference<DuobaoActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            val activity = weakReference.get()
            if (activity != null && msg != null) {
                val list = activity.mList
                // Exactly the cell at mChoujiangCurrentPos ends up selected; every other cell is
                // cleared.
                list.forEachIndexed { index, propBean ->
                    propBean.isSelectBase = index == activity.mChoujiangCurrentPos
                }
                activity.mAdapter.notifyDataSetChanged()
                // Advance first, then queue the next message with the default 100 ms delay, so
                // each cell stays lit for about 100 ms.
                activity.nextPosition()
                activity.choujiang(true)
            }
        }
    }

    // 沿外圈依次移动到下一个位置
    private fun nextPosition() {
        // Walks the ring clockwise: 0→1→2→3→5→7→9→13→12→11→10→8→6→4→0. For example, from 9 it
        // jumps to 13 at the bottom right, runs left to 10, climbs the left column through 8, 6
        // and 4, then returns to 0.
        when (mChoujiangCurrentPos) {
            3, 5, 7 -> {
                mChoujiangCurrentPos += 2
            }
            9 -> {
                mChoujiangCurrentPos = 13
            }
            4 -> {
                mChoujiangCurrentPos = 0
            }
            6, 8, 10 -> {
                mChoujiangCurrentPos -= 2
            }
            11, 12, 13 -> {
                mChoujiangCurrentPos--
            }
            else -> {
                mChoujiangCurrentPos++
            }
        }
    }

    /**
     * With isDelay false the message is sent at once (start of a draw). Otherwise it is delayed by
     * delayTime: 100 ms between cells, or 500 ms before the next round of a multi-draw.
     */
    private fun choujiang(isDelay: Boolean, delayTime: Long = 100) {
        if (isDelay) {
            mHandler.sendEmptyMessageDelayed(0, delayTime)
        } else {
            mHandler.sendEmptyMessage(0)
        }
    }

    // 抽奖结束的时间
    private fun choujiangEndTime() {
        // nextInt(5) gives 0 to 4, an index into mDelayTime; for example, 2 gives 3000 ms.
        val random = Random().nextInt(5)
        val delayTime = mDelayTime[random]
        LogUtil.show("====抽奖结束时间==random:" + random + "==delayTime:" + delayTime + "====", "choujiang")
        // 抽奖结束
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                // Stops on the cell lit at this moment. mSelectPos falls back to 1 if no cell is
                // lit.
                if (!isSelectPos) {
                    mHandler.removeCallbacksAndMessages(null)
                    val list = mList
                    var mSelectPos = 1
                    for (index in 0 until list.size) {
                        if (list[index].isSelectBase) {
                            mSelectPos = index
                            break
                        }
                    }
                    LogUtil.show("====抽奖结束==pos:" + mSelectPos + "======", "choujiang")
                    showToast(mContext, "抽中" + list[mSelectPos].contentBase)
                    // reset with its default success keeps the final highlight on screen.
                    reset()
                    return
                }

                // Polling runs on an executor thread because it sleeps. It reads the isSelectBase
                // flags that the handler writes on the main thread.
                App.getExecutors(mContext).execute(object : Runnable {
                    override fun run() {
                        // 等待转到要抽中的位置
                        while (currentSelectPos != needSelectPos && !isActivityDestroyed) {
                            LogUtil.show("====抽奖结束,执行while循环==currentSelectPos:" + currentSelectPos + "======needSelectPos:" + needSelectPos, "choujiang")
                            for (index in 0 until mList.size) {
                                if (mList[index].isSelectBase) {
                                    currentSelectPos = index
                                    if (needSelectPos == currentSelectPos) {
                                        break
                                    }
                                }
                            }

                            if (needSelectPos != currentSelectPos) {
                                // Sleeps 20 ms, shorter than the 100 ms step, so each lit cell is
                                // seen at least once.
                                Thread.sleep(20)
                            }
                            if (needSelectPos == currentSelectPos) {
                                // Stopping the spin, the toast and the next-round logic go back to
                                // the main thread, since they touch views and the handler.
                                runOnUiThread {
                                    mHandler.removeCallbacksAndMessages(null)
                                    LogUtil.show("====抽奖结束，确定最终位置==pos:" + currentSelectPos + "======choujiangNum:" + choujiangNum, "choujiang")
                                    showToast(mContext, "抽中" + mList[currentSelectPos].contentBase)
                                    // choujiangNum counts the draws still to show. For the
                                    // five-draw it starts at 5, so four more rounds follow this
                                    // one.
                                    choujiangNum -= 1
                                    if (choujiangNum > 0) {
                                        // resetPos sets a random target. It is replaced below by
                                        // the next queued result's cell when its drawPoolId
                                        // matches a grid item; a matched result is removed from
                                        // the queue.
                                        resetPos()
                                        // 抽卡的逻辑
                                        if (!mListResult.isEmpty()) {
                                            val prop = mListResult[0]
                                            val drawPoolId = prop.drawPoolId
                                            for (index in 0 until mList.size) {
                                                if (mList[index].id == drawPoolId) {
                                                    needSelectPos = index
                                                    mListResult.removeAt(0)
                                                    break
                                                }
                                            }
                                        }
                                        // Restarts the spin after 500 ms and schedules a new
                                        // random end time, so each round takes another 2000 to
                                        // 5000 ms plus the wait for the target cell.
                                        multiChoujiang()
                                    } else {
                                        reset()
                                    }
                                }
                                // Leaves the while loop once the main-thread work has been posted.
                                break
                            }
                        }
                    }
                })

            }
        }, delayTime)
    }

    /**
     * When isSuccess is false it also clears every highlight and moves the spin start back to 1;
     * initViewDataError uses this after a failed request.
     */
    private fun reset(isSuccess: Boolean = true) {
        // 结束后，将可以点击的单位，重新设置为可操作状态
        findViewById<TypeFaceTextView>(R.id.confirm_text).setEnabled(true)
        findViewById<TypeFaceTextView>(R.id.duobao_xingguangbi_five).setEnabled(true)
        findViewById<TypeFaceTextView>(R.id.duobao_xingguangdian).setEnabled(true)
        findViewById<FrameLayout>(R.id.xingguangdian_layout).setEnabled(true)
        findViewById<FrameLayout>(R.id.xingyunbi_layout).setEnabled(true)
        findViewById<FrameLayout>(R.id.yue_layout).setEnabled(true)
        // 抽奖信息重置
        choujiangNum = 1
        resetPos()
        if (!isSuccess) {
            mList.forEach { propBean ->
                propBean.isSelectBase = false
            }
            mChoujiangCurrentPos = 1
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * currentSelectPos of -1 means no lit cell has been seen yet, so the next poll loop always
     * runs. The random target 1..13 is the fallback used when no result id matches a grid item;
     * index 0 is never picked by it.
     */
    fun resetPos() {
        // 抽奖位置重置
        currentSelectPos = -1
        needSelectPos = Random().nextInt(13) + 1
        LogUtil.show("====抽奖指定位置==needSelectPos:" + needSelectPos, "choujiang")
    }

    /**
     * Defaults, used until a list response carries at least two packages.
     */
    private var taocanId1 = 1
    private var taocanId2 = 2

    /**
     * num becomes choujiangNum, so the five-draw button runs five stops. 1 uses the first package;
     * any other value uses the second.
     */
    private fun startChoujiang(num: Int = 1) {
        choujiangNum = num
        if (num == 1) {
            requestDuobao()
        } else {
            requestDuobao5()
        }
    }

    fun multiChoujiang() {
        choujiang(true, 500)
        choujiangEndTime()
    }

    /**
     * The header back button and the system back key are ignored while the single-draw button is
     * disabled, that is, from initStartChoujiang until reset.
     */
    override fun backLayout(view: View) {
        val duobao_xingguangdian: TypeFaceTextView = findViewById<View>(R.id.duobao_xingguangdian) as TypeFaceTextView
        if (duobao_xingguangdian.isEnabled())
            super.backLayout(view)
    }

    override fun onBackPressed() {
        val duobao_xingguangdian: TypeFaceTextView = findViewById<View>(R.id.duobao_xingguangdian) as TypeFaceTextView
        if (duobao_xingguangdian.isEnabled())
            super.onBackPressed()
    }

    /**
     * Backs the adapter and is also read by the handler and the background poll loop.
     */
    val mList = ArrayList<DuoBaoListInfoBean.PropBean>()
    /**
     * Queue of five-draw results not yet shown; the head is removed once its cell becomes the
     * target.
     */
    val mListResult = ArrayList<DuobaoResultBean.PropListBean>()
    /**
     * Full copy of the latest draw results.
     */
    private val mListResultShow = ArrayList<DuobaoResultBean.PropListBean>()


    /**
     * Computes a square cell size, sizes the centre panel, wires the buttons, and builds the
     * adapter and the four-column grid.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<DuoBaoListInfoBean.PropBean>): BaseRecyclerAdapter<DuoBaoListInfoBean.PropBean> {
        val padding = StringUtil.dp2px(12f)
        val space = StringUtil.dp2px(2f)
        // Fits four cells and three gaps inside the side padding. For example, with a width of
        // 1080 and dp2px giving 36 and 6, this is (1080 - 72 - 18) / 4, about 247.
        val itemW = (App.getDisplayW() - padding * 2 - space * 3) / 4
        val itemH = itemW
        // The centre panel is two cells wide and three tall, matching the hole inside the ring.
        findViewById<LinearLayout>(R.id.duobao_show_layout).viewSetLayoutParamsWh(itemW * 2, itemH * 3)
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (!isFastClick()) {
                    DuobaoListActivity.newInstance(mContext)
                }
            }
        })
        // These two buttons have no isFastClick check; they depend on being disabled by
        // initStartChoujiang.
        findViewById<TypeFaceTextView>(R.id.duobao_xingguangdian).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                startChoujiang()
            }
        })
        findViewById<TypeFaceTextView>(R.id.duobao_xingguangbi_five).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                startChoujiang(5)
            }
        })
        val mAdapter = object : BaseRecyclerAdapter<DuoBaoListInfoBean.PropBean>
        (R.layout.item_duobao, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        val view = holder.itemView

                        val info = list[position]
                        // Every cell keeps the single-cell size even when its span is three, so
                        // spanning cells draw only in their first column.
                        view.findViewById<LinearLayout>(R.id.duobao_item_layout).viewSetLayoutParamsWh(itemW, itemH)
                        view.findViewById<LinearLayout>(R.id.duobao_item_layout).setBackgroundResource(info.imgBgResourceBase)
                        // isSelectBase, toggled by the handler, reaches the view only as its
                        // selected state.
                        view.findViewById<LinearLayout>(R.id.duobao_item_layout).setSelected(info.isSelectBase)
                        view.findViewById<ImageView>(R.id.duobao_item_img).setImageURL(info.urlBase)
                        view.findViewById<TypeFaceTextView>(R.id.duobao_item_text).setText(info.contentBase)
                    }
                }

            }
        }
        val layoutMana = GridLayoutManager(baseActivity, 4).apply {
            orientation = GridLayoutManager.VERTICAL
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return list[position].spanCountBase
                }
            }
        }
        // Zero change duration keeps the full redraw every 100 ms from animating each change.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutMana
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    // 设置显示的数据
    private fun initViewData(info: PersonInfoBean.WalletInfoBean) {
        // The balance is formatted with no decimals; for example, 12.6 shows as "13".
        starlight = info.starlight
        findViewById<TypeFaceTextView>(R.id.xingguangdian_text).setText(info.starlight.toString() + "")
        findViewById<TypeFaceTextView>(R.id.xingyunbi_text).setText(info.nebula.toString() + "")
        findViewById<TypeFaceTextView>(R.id.yue_text).setText(DecimalFormat("0").format(info.balanceX))
        findViewById<TypeFaceTextView>(R.id.xingyunzhi_text).setText("当前幸运值" + info.lucky)
    }

    /**
     * Divisor for the star mark, 500 until the list response arrives. For example, a luck of 250
     * gives a mark of 0.5.
     */
    private var upperLucky: Int = 500

    /**
     * Dispatches on request type: 2 is the list, 1000 a single draw, and any other type (1001) the
     * five-draw.
     */
    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            2 -> {
                val info = t.data as DuoBaoListInfoBean?
                if (info != null) {
                    // Needs at least two packages; with fewer, the buttons keep their layout text
                    // and the default ids.
                    if (info.starlightSetMeals.size > 1) {
                        taocanId1 = info.starlightSetMeals[0].id
                        taocan1Price = info.starlightSetMeals[0].price
                        findViewById<TypeFaceTextView>(R.id.duobao_xingguangdian).setText(info.starlightSetMeals[0].name)
                        taocanId2 = info.starlightSetMeals[1].id
                        taocan2Price = info.starlightSetMeals[1].price
                        findViewById<TypeFaceTextView>(R.id.duobao_xingguangbi_five).setText(info.starlightSetMeals[1].name)
                    }
                    upperLucky = info.upperLucky

                    initViewData(info.walletInfo)
                    // 设置动画
                    (findViewById<View>(R.id.star_view) as LuckyStarView).setMark(info.walletInfo.lucky.toFloat() / upperLucky)
                    startAnimator()

                    initListData(info)

                    // Content is shown only after list data arrives; a null body leaves the
                    // loading view in place.
                    showContentView()
                }
            }
            1000 -> {
                val info = t.data as DuobaoResultBean?
                if (info != null) {
                    // A single draw leaves mListResult empty, so after its stop choujiangNum drops
                    // to 0 and reset runs.
                    mListResult.clear()
                    mListResultShow.clear()
                    mListResultShow.addAll(info.propList)
                    if (!info.propList.isEmpty()) {
                        val prop = info.propList[0]
                        val drawPoolId = prop.drawPoolId
                        // The target becomes the first grid index whose id equals drawPoolId. If
                        // none matches, the earlier random target stands.
                        for (index in 0 until mList.size) {
                            if (mList[index].id == drawPoolId) {
                                needSelectPos = index
                                break
                            }
                        }
                    }

                    initViewData(info.walletInfo)
                    // 设置动画
                    (findViewById<View>(R.id.star_view) as LuckyStarView).setMark(info.walletInfo.lucky.toFloat() / upperLucky)
                    startAnimator()

                    // The spin is already running from initStartChoujiang; this only schedules its
                    // stop.
                    choujiangEndTime()
                }
            }
            else -> {
                val info = t.data as DuobaoResultBean?
                if (info != null) {
                    mListResult.clear()
                    mListResultShow.clear()
                    mListResultShow.addAll(info.propList)
                    // All results are queued. The head is removed only when a grid cell matches
                    // it; otherwise it stays and is tried again next round.
                    mListResult.addAll(info.propList)
                    if (!mListResult.isEmpty()) {
                        val prop = mListResult[0]
                        val drawPoolId = prop.drawPoolId
                        for (index in 0 until mList.size) {
                            if (mList[index].id == drawPoolId) {
                                needSelectPos = index
                                mListResult.removeAt(0)
                                break
                            }
                        }
                    }

                    initViewData(info.walletInfo)
                    // 设置动画
                    (findViewById<View>(R.id.star_view) as LuckyStarView).setMark(info.walletInfo.lucky.toFloat() / upperLucky)
                    startAnimator()

                    choujiangEndTime()
                }
            }
        }
    }

    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
        // Runs for any request type: it stops the spin, unlocks the controls and clears the
        // highlights.
        mHandler.removeCallbacksAndMessages(null)
        reset(false)
    }

    private fun requestData() {
        // Type codes here must match the branches in initViewDataEntity.
        requestApiEntity(2, httpApi.duobaoList())
    }

    private fun requestDuobao() {
        initStartChoujiang()
        requestApiEntity(1000, httpApi.duobao(taocanId1))
    }

    private fun requestDuobao5() {
        initStartChoujiang()
        requestApiEntity(1001, httpApi.duobao(taocanId2))
    }

    /**
     * Locks the controls before the request goes out, and starts the spin at once so the grid
     * moves while waiting for the result.
     */
    private fun initStartChoujiang() {
        // 开始抽奖了，不允许点击充值，退出
        // 开始后，将可以点击的单位，都要锁住
        findViewById<TypeFaceTextView>(R.id.confirm_text).setEnabled(false)
        findViewById<TypeFaceTextView>(R.id.duobao_xingguangdian).setEnabled(false)
        findViewById<TypeFaceTextView>(R.id.duobao_xingguangbi_five).setEnabled(false)
        findViewById<FrameLayout>(R.id.xingguangdian_layout).setEnabled(false)
        findViewById<FrameLayout>(R.id.xingyunbi_layout).setEnabled(false)
        findViewById<FrameLayout>(R.id.yue_layout).setEnabled(false)
        choujiang(false)
    }

    companion object {
        fun newInstance(mContext: Context) {
            // Starts the screen with no extras.
            mContext.startActivity(Intent(mContext, DuobaoActivity::class.java))
        }
    }

}
