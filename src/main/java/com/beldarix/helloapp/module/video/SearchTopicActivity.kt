/*
 * Lets the user pick a topic, or a tag when started with isTag true, from a paged list fetched
 * through HttpClient and filtered by the text in the search box, or create a new one from that
 * text. Every edit of the box reloads from page one, pull-to-refresh also reloads page one, and
 * load-more asks for the next page. requestTopicList, its response handlers and the adapter share
 * pageNum, isLastPage, requestSeq and mList. requestSeq lets responses from superseded searches be
 * dropped. Picking a row, creating an entry or choosing "no add" posts a PublishEvent on the
 * default EventBus and closes the screen.
 */
package com.beldarix.helloapp.module.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.TopicListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.chat.PublishEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

class SearchTopicActivity : AppBaseActivity() {
    /**
     * Read from the "isTag" extra. It switches the titles, hints, row icons, endpoints
     * (tagList/topicList, addTag/addTopic) and the event type (9 or 1).
     */
    private var isTag: Boolean = false

    override fun getEmptyLayout(): View {
        // Hands the base class the refresh layout as this screen's empty-layout view.
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    companion object {
        /**
         * Starts the activity rather than returning one. The extra key "isTag" must match the one
         * read in onCreate, and the default false means topic mode.
         */
        fun newInstance(mContext: Context, isTag: Boolean = false) {
            mContext.startActivity(Intent(mContext, SearchTopicActivity::class.java).putExtra("isTag", isTag))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The field's initial false is the fallback when the extra is absent. This must run before
        // initView, which reads isTag for every label.
        isTag = intent.getBooleanExtra("isTag", isTag)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_topic
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The header gets the status bar height as its top margin, because the transparent status
        // bar with fitsSystemWindows(false) lets content draw under it. Below KitKat no offset is
        // applied.
        val statuHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, statuHeight, 0, 0)

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = if (isTag) "选择标签" else "选择话题"
        findViewById<TypeFaceEditText>(R.id.search_person_edit).hint = if (isTag) "#自定义标签" else "#自定义话题"
        findViewById<TypeFaceTextView>(R.id.no_add_topic).text = if (isTag) "不添加标签" else "不添加话题"
        // mAdapter must be assigned before any listener below can read mAdapter.keyWord.
        mAdapter = mContext.initRecyclerAdapter(findViewById(R.id.recycler_view), mList)
        // Load-more stays off until a response reports that the current page is not the last one.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(false)
        initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl), findViewById<HeaderRecyclerView>(R.id.recycler_view), false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestTopicList(true)
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestTopicList(false)
        }
        // The icon submits the text as a new entry through requestAddTopic, not as a search.
        // Filtering already happens while typing. Blank text is ignored.
        findViewById<ImageView>(R.id.search_img).setOnClickListener {
            AppUtil.hideInput(this)
            val searchConten = findViewById<TypeFaceEditText>(R.id.search_person_edit).text.toString()
            if (!TextUtils.isEmpty(searchConten))
                requestAddTopic(searchConten)
        }

        // Caps input at 20 characters, with AppUtil's emoji filter applied as well.
        findViewById<TypeFaceEditText>(R.id.search_person_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(20))
        findViewById<TypeFaceEditText>(R.id.search_person_edit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(this)
                val searchConten = findViewById<TypeFaceEditText>(R.id.search_person_edit).text.toString()
                if (!TextUtils.isEmpty(searchConten))
                    requestAddTopic(searchConten)
            }
            // Returning false leaves the editor's default handling of the action in place.
            false
        }
        findViewById<TypeFaceEditText>(R.id.search_person_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each change stores the text as the adapter keyword. That keyword is sent with the
            // request and highlighted in rows by AppUtil.putStr. The list then restarts from page
            // one, and empty text loads the unfiltered list. Example: typing "a" then "b" sends
            // two first-page requests and leaves requestSeq at 2, so the reply for "a" (seq 1) is
            // dropped.
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                if (TextUtils.isEmpty(str)) {
                    mAdapter.keyWord = ""
                    requestTopicList(true)
                } else {
                    mAdapter.keyWord = str
                    requestTopicList(true)
                }
            }
        })
        findViewById<TypeFaceTextView>(R.id.no_add_topic).setOnClickListener {
            // "No add" reports an empty name with id 0.
            postEvent("",0)
        }
        initData()
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<TopicListInfoBean>
    private var mList = ArrayList<TopicListInfoBean>()
    /**
     * As an extension on BaseActivity, `this` inside is the activity used as context. The adapter
     * wraps mList itself, so appending to mList and notifying is enough to show new rows.
     */
    private fun BaseActivity.initRecyclerAdapter(recyclerView: HeaderRecyclerView, list: ArrayList<TopicListInfoBean>): BaseRecyclerAdapter<TopicListInfoBean> {
        val adapter = object : BaseRecyclerAdapter<TopicListInfoBean>(R.layout.item_topic, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val baseBean = list[position]

                    // The leading icon marks the row as a tag or a topic, following isTag.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.topic_name).setCompoundDrawablesWithIntrinsicBounds(if(isTag)R.drawable.fb_bq else R.drawable.fb_ht,0,0,0)
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.topic_name).text = AppUtil.putStr(this@initRecyclerAdapter, keyWord, baseBean.name)
                    // A null videoNum shows as "0".
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.vod_num).text = getString(R.string.vod_num_format_topic, baseBean.videoNum?:"0")
                    holder.itemView.findViewById<ImageView>(R.id.select_img).isSelected = baseBean.isSelectBase

                    // Tapping a row reports its name and id and closes the screen.
                    holder.itemView.findViewById<LinearLayout>(R.id.layout_topic).setOnClickListener {
                        postEvent(baseBean.name,baseBean.id)
                    }
                }
            }
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        val itemDecoration = LinearItemDecoration.Builder(this)
            .setShowLastLine(false)
            .setSpan(R.dimen.dp_05)
            .setRightPadding(R.dimen.dp_12)
            .setLeftPadding(R.dimen.dp_12)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(itemDecoration)
        // A zero change duration makes rebinding rows switch content without a crossfade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    override fun retry() {
        // Retry reloads from page one, which also invalidates older pending responses.
        super.retry()
        requestTopicList(true)
    }

    private fun initData() {
        showLoading()
        requestTopicList(true)
    }

    private var pageNum = 1
    private var isLastPage = false
    private var requestSeq = 0
    /**
     * A first-page call resets pageNum to 1 and bumps requestSeq; a load-more call keeps both.
     * Each subscriber captures seq at send time. Example: pageNum starts at 1, the first reply
     * moves it to 2, and a following load-more asks for page 2.
     */
    private fun requestTopicList(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
            requestSeq++
        }
        val seq = requestSeq
        if(isTag){
            mContext.addSub().add(
                HttpClient.create().tagList(mAdapter.keyWord,pageNum)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<BasePageInfoBean<TopicListInfoBean>>(mContext, this) {
                        override fun next(t: BaseResponse<BasePageInfoBean<TopicListInfoBean>>) {
                            // Drops replies sent before a newer first-page request, so stale
                            // results never overwrite the current keyword's list.
                            if (seq != requestSeq) return
                            showContentView()
                            // When data is null, only the indicators are finished; pageNum and the
                            // list stay.
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            t.data?.run {
                                // pageNum advances only when data arrives. The qualified this
                                // targets the activity field, not the page bean that is the run
                                // receiver.
                                this@SearchTopicActivity.pageNum++
                                isLastPage = t.data!!.isIsLastPage
                                findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

                                if (isFirst) {
                                    mList.clear()
                                }
                                // Example: with 20 rows loaded and a load-more returning 10, the
                                // insert is notified as range (20, 10).
                                val positionStart = mList.size
                                mList.addAll(list)
                                if (isFirst) {
                                    // A first page replaces the whole list, so every row is
                                    // rebound.
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    list?.run {
                                        mAdapter.notifyItemRangeInserted(positionStart, size)
                                    }
                                }

                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            // Passing false marks the refresh or load-more as failed. pageNum is
                            // untouched, so the next load-more asks for the same page again.
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        }
                    })
            )
        }else{
            // The topic branch mirrors the tag branch above but calls topicList. Any change to one
            // branch needs the same change in the other.
            mContext.addSub().add(
                HttpClient.create().topicList(mAdapter.keyWord,pageNum)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<BasePageInfoBean<TopicListInfoBean>>(mContext, this) {
                        override fun next(t: BaseResponse<BasePageInfoBean<TopicListInfoBean>>) {
                            // Same stale-reply check as the tag branch.
                            if (seq != requestSeq) return
                            showContentView()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            t.data?.run {
                                // As in the tag branch, only a non-null page moves pageNum
                                // forward.
                                this@SearchTopicActivity.pageNum++
                                isLastPage = t.data!!.isIsLastPage
                                findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

                                if (isFirst) {
                                    mList.clear()
                                }
                                val positionStart = mList.size
                                mList.addAll(list)
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    list?.run {
                                        mAdapter.notifyItemRangeInserted(positionStart, size)
                                    }
                                }

                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            // Same failure handling as the tag branch: the indicators stop and the
                            // page number stays.
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        }
                    })
            )
        }

    }

    /**
     * Reports the choice to EventBus subscribers with type 9 for tags and 1 for topics. It then
     * hides the keyboard and finishes, so every path that selects something also closes the
     * screen.
     */
    fun postEvent(topicName:String,topicId:Int){
        val publishEvent = PublishEvent()
        publishEvent.type = if(isTag) 9 else 1
        publishEvent.topicId = topicId
        publishEvent.topicName = topicName
        EventBus.getDefault().post(publishEvent)
        AppUtil.hideInput(this)
        finish()
    }

    private fun requestAddTopic(content: String) {
        // Shows the loading state while the add request runs; next clears it.
        setLoading(true)
        if(isTag){
            mContext.addSub().add(
                HttpClient.create().addTag(content)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<TopicListInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<TopicListInfoBean>) {
                            setLoading(false)
                            // The entry returned by the server is reported as the selection with
                            // its server id, which closes the screen. Null data leaves the screen
                            // open.
                            t.data?.run {
                                postEvent(name,id)
                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                        }
                    })
            )
        }else{
            // The topic variant of the same add flow, calling addTopic instead of addTag.
            mContext.addSub().add(
                HttpClient.create().addTopic(content)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<TopicListInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<TopicListInfoBean>) {
                            setLoading(false)
                            t.data?.run {
                                // Reports the new topic's name and id, exactly as the tag branch
                                // does.
                                postEvent(name,id)
                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                        }
                    })
            )
        }

    }
}
