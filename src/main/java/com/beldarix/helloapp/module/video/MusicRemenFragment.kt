/*
 * Lists music tracks page by page, either for a category or for a search keyword, lets the user
 * preview the chosen track, and posts the final choice to the caller. requestDongtai fetches a
 * page and turns each item into a MusicFileBean. A row is marked local when a downloader record
 * with the same url points to a file that exists, and the rows are then appended to mList and the
 * adapter. Picking a row either plays the local file through onMusicSelected or downloads it first
 * and plays it if that row is still selected. A single MediaPlayer is shared by the lifecycle
 * callbacks, the seek listener and the play toggle, through mStartTime, playedTime, isPlaying and
 * isVisibleUser; mMusciRunnable on mPlayHandler does the actual seek and start. The player is
 * created in onCreateView before any list request runs, and it is released in onDestroy.
 */
package com.beldarix.helloapp.module.video

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.beldarix.baseframe.alivc.MusicBusEventEditor
import cn.beldarix.baseframe.alivc.MusicBusEventRecord
import cn.beldarix.baseframe.alivc.music.EffectBody
import cn.beldarix.baseframe.alivc.music.MusicFileBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.MusicListInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.aliyun.downloader.DownloaderManager
import com.aliyun.downloader.FileDownloaderCallback
import com.aliyun.downloader.FileDownloaderModel
import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.alivc.ToastUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.qcloud.ugckit.module.effect.bgm.TcMusicInfoEvent
import com.tencent.qcloud.ugckit.module.record.MusicInfo

import java.io.File
import java.io.IOException
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Which request is made and how finished selections are tagged depends on the arguments read in
 * onCreate, so a fragment should be built through newInstance.
 */
class MusicRemenFragment : BaseFragment() {

    /**
     * Holds every row loaded so far across pages and is cleared only when the first page loads.
     * Its size before appending gives the insert position for addData, and whether it is empty
     * decides between showLoading and setLoading in requestSearchData.
     */
    private val mList= ArrayList<EffectBody<MusicFileBean>>()

    companion object {
        // Each of the four values is written under a fixed key and read back under the same key in
        // onCreate. With the defaults, the fragment requests category 0 in list mode.
        fun newInstance(categoryId: Int = 0, isSearch: Boolean = false, isFufei: Boolean = false, eventType: String = ""): MusicRemenFragment {
            val fragment = MusicRemenFragment()
            val argss = Bundle()
            argss.putInt("categoryId", categoryId)
            argss.putBoolean("isSearch", isSearch)
            argss.putString("eventType", eventType)
            argss.putBoolean("isFufei", isFufei)
            fragment.arguments = argss
            return fragment
        }
    }

    private var categoryId = 0
    private var isSearch = false
    private var isFufei = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // newInstance always writes this key, so a fragment built there gets at least the
            // empty-string default.
            eventType = arguments!!.getString("eventType")
            categoryId = arguments!!.getInt("categoryId")
            isSearch = arguments!!.getBoolean("isSearch")
            isFufei = arguments!!.getBoolean("isFufei")
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventRecord) {
        if (event.type == 1006) {
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventEditor) {
        if (event.type == 1006) {
        }
    }

    // 重新可见或恢复时是否继续播放
    private var isPlaying = false

    /**
     * Assigned only in onMusicSelected, and onComplete reads it. A track must therefore pass
     * through onMusicSelected before the confirm callback fires, or the lateinit access throws.
     */
    private lateinit var mSelectMusic: MusicFileBean

    /**
     * Resumes only when playback was running at pause time (isPlaying) and the page is visible. It
     * calls start directly, so playback continues from the paused position rather than seeking
     * back to mStartTime.
     */
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            try {
                if (isPlaying && isVisibleUser) {
                    mMediaPlayer.isLooping = true
                    mMediaPlayer.start()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private var eventType: String = ""
    /**
     * Handles paging between sibling fragments. Hiding the page pauses the player and sets
     * isPlaying to true, and a later show restarts the player from where it stopped. Nothing runs
     * until the view exists (isInitView).
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            try {
                if (isVisibleToUser) {
                    isVisibleUser = true
                    if (isPlaying) {
                        mMediaPlayer.isLooping = true
                        mMediaPlayer.start()
                    }
                } else {
                    isVisibleUser = false
                    if (mMediaPlayer.isPlaying) {
                        isPlaying = true
                        // The pending runnable is removed before pausing. Otherwise a queued
                        // seek-and-start would run after the pause and restart the sound on a
                        // hidden page.
                        mPlayHandler.removeCallbacks(mMusciRunnable)
                        // Time played since the loop offset. For example, mStartTime 10000 and
                        // currentPosition 13500 give playedTime 3500.
                        playedTime = mMediaPlayer.currentPosition - mStartTime
                        mMediaPlayer.pause()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Same pause sequence as the hide branch of setUserVisibleHint, but isVisibleUser is left
     * untouched, so onResume can tell whether the page is still the visible one.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (mMediaPlayer.isPlaying) {
                isPlaying = true
                mPlayHandler.removeCallbacks(mMusciRunnable)
                playedTime = mMediaPlayer.currentPosition - mStartTime
                mMediaPlayer.pause()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Callbacks are removed before stop and release, so a queued runnable cannot call seekTo
        // or start on a released player.
        mPlayHandler.removeCallbacks(mMusciRunnable)
        mMediaPlayer.stop()//停止
        mMediaPlayer.release()
        mmr.release()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A player and a retriever are created with the first view and released in onDestroy.
        if (!::mMediaPlayer.isInitialized) {
            mMediaPlayer = MediaPlayer()
            mmr = MediaMetadataRetriever()
        }
        // initData is called last because it starts a request whose callbacks use mView and
        // mAdapter.
        initRootLayout()
        initData()
        return mView
    }

    private var mRecordTime = 5 * 1000
    private var mLoopTime = 5 * 1000
    private lateinit var mMediaPlayer: MediaPlayer
    /**
     * Millisecond offset where playback starts. It is reset to 0 on each selection and set from
     * the seek bar in onSeekStop. mMusciRunnable seeks to it, and onComplete reports it as
     * startTime.
     */
    var mStartTime: Int = 0
    private lateinit var mAdapter: MusicAdapter
    private lateinit var mmr: MediaMetadataRetriever
    val mPlayHandler: Handler  // 主线程上调度音乐播放

    /**
     * The handler is bound to the main looper, so mMusciRunnable always runs on the main thread,
     * whatever thread posts it.
     */
    init {
        mPlayHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Every start that should begin at mStartTime goes through this runnable. Callers first remove
     * any pending copy and then post it with zero delay, so at most one seek-and-start is queued
     * at a time.
     */
    private val mMusciRunnable = object : Runnable {
        override fun run() {
            /**
             * 从指定的时间点开始播放
             */
            mMediaPlayer.seekTo(mStartTime)
            /**
             * 设置循环播放
             */
            mMediaPlayer.isLooping = true
            mMediaPlayer.start()
        }
    }
    // 暂停时已播放的时长（相对 mStartTime）
    private var playedTime: Int = 0
    private var duration: Int = 0

    /**
     * Set to the prepared file's path, and cleared when the selected bean has no usable path.
     */
    private var mMusicPath = ""
    /**
     * Starts as true, so a fragment that never receives a visibility hint still plays selections.
     * When false, onMusicSelected skips the player entirely.
     */
    private var isVisibleUser = true

    /**
     * 音乐选中时，这里反映了音乐的属性的一些信息
     *
     * @param musicFileBean 音乐信息
     */
    fun onMusicSelected(musicFileBean: MusicFileBean, position: Int) {

        mSelectMusic = musicFileBean
        val devMusicFilePath: String? = mSelectMusic.path
        // 设置时间
        mStartTime = 0
        try {
            if (isVisibleUser) {
                // 重置播放器数据
                mPlayHandler.removeCallbacks(mMusciRunnable)
                // reset returns the player to the idle state. setDataSource is rejected in the
                // started or paused states the previous track may have left it in.
                mMediaPlayer.reset()

                if (devMusicFilePath != null && devMusicFilePath.isNotEmpty()) {
                    /**
                     * 设置要播放的文件的路径
                     */
                    mMediaPlayer.setDataSource(devMusicFilePath)
                    mMediaPlayer.prepare()//准备播放
                    val songDuration = mMediaPlayer.duration
                    // mSelectMusic and musicFileBean are the same object here, so both assignments
                    // write the same field. The row then redraws with the duration measured from
                    // the actual file.
                    mSelectMusic.duration = songDuration
                    mMusicPath = devMusicFilePath
                    musicFileBean.duration = songDuration
                    mAdapter.notifyItemChanged(position)

                    // 循环播放
                    mMediaPlayer.isLooping = true
                    // Start is deferred to mMusciRunnable so that the seek to mStartTime and the
                    // start always happen together.
                    mPlayHandler.postDelayed(mMusciRunnable, 0)
                } else {
                    mMusicPath = ""
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * Pull-to-refresh reloads from page 1, and load-more asks for the next page held in pageNum.
     */
    override fun initView(mView: View) {
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestDongtai(false)
        }
        mContext.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view))

        mAdapter = MusicAdapter()
        mAdapter.setIsShowNoMusic(false)
        mAdapter.setOnMusicSeekListener(object : MusicAdapter.OnMusicSeek {
            override fun onSeekStop(start: Long) {
                // The adapter reports the offset as a Long of milliseconds; it is narrowed to Int
                // because MediaPlayer.seekTo takes Int.
                mStartTime = start.toInt()

                mPlayHandler.removeCallbacks(mMusciRunnable)
                // 循环播放
                mPlayHandler.postDelayed(mMusciRunnable, 0)
            }

            // Local rows play at once. For remote rows, an empty bean is selected first, which
            // stops the old preview, and then the download starts. When it finishes, the row's
            // path is filled in, and the track plays only if that row is still the adapter's
            // selectIndex, so a late download cannot start sound for a row the user has left.
            override fun onSelectMusic(mPosition: Int, audioEffectBody: EffectBody<MusicFileBean>) {
                Log.e("musci", "onSelectMusic执行")
                val musicFileBean = audioEffectBody.data
                if (audioEffectBody.isLocal) {
                    onMusicSelected(musicFileBean, mPosition)
                } else {
                    onMusicSelected(MusicFileBean(), mPosition)
                    mAdapter.downloadMusic(musicFileBean, object : FileDownloaderCallback() {
                        override fun onStart(downloadId: Int, soFarBytes: Long, totalBytes: Long, progressStatus: Int) {
                            super.onStart(downloadId, soFarBytes, totalBytes, progressStatus)
                            mAdapter.notifyDownloadingStart(audioEffectBody)
                        }

                        override fun onProgress(downloadId: Int, soFarBytes: Long, totalBytes: Long, progressSpeed: Long, progressStatus: Int) {
                            super.onProgress(downloadId, soFarBytes, totalBytes, progressSpeed, progressStatus)
                            mAdapter.updateProcess(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(mPosition), progressStatus, mPosition)
                        }

                        override fun onFinish(downloadId: Int, destPath: String) {
                            super.onFinish(downloadId, destPath)
                            audioEffectBody.data.path = destPath
                            if (mPosition == mAdapter.selectIndex) {
                                onMusicSelected(audioEffectBody.data, mPosition)
                            }
                            mAdapter.notifyDownloadingComplete(audioEffectBody, mPosition)
                        }

                        override fun onError(task: BaseDownloadTask, e: Throwable) {
                            super.onError(task, e)
                            // A failed download only shows a toast. The row keeps no path and
                            // stays non-local.
                            ToastUtil.showToast(mView.context, R.string.aliyun_download_failed)
                        }
                    }, mContext)
                }
            }
        })
        mAdapter.setOnOperateListener(object : OnOperateListener {
            // Reads the row from the adapter's own list at the clicked position. FastClickUtil
            // filters rapid repeat taps, so a double tap does not toggle the favourite twice.
            override fun onFavorite(position: Int, view: View) {
                if (!FastClickUtil.isFastClick()) {
                    val audioEffectBody = mAdapter.dataList[position]
                    val musicFileBean:MusicFileBean = audioEffectBody.data
                    requestShoucang(musicFileBean,view)
                }
            }

            // Pausing clears isPlaying, so neither onResume nor a visibility change will restart
            // the sound the user stopped. Playing resumes from the paused position without seeking
            // to mStartTime.
            override fun onPlayingClick(imgview: ImageView) {
                if (!FastClickUtil.isFastClick()) {
                    try {
                        if (mMediaPlayer.isPlaying) {
                            imgview.setBackgroundResource(R.drawable.guji_paisehs_bofang_icon)
                            isPlaying = false
                            mPlayHandler.removeCallbacks(mMusciRunnable)
                            playedTime = mMediaPlayer.currentPosition - mStartTime
                            mMediaPlayer.pause()
                        } else {
                            imgview.setBackgroundResource(R.drawable.guji_paisehs_bofangzhong_icon)
                            isPlaying = true
                            mMediaPlayer.isLooping = true
                            mMediaPlayer.start()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            // Every field of the posted MusicInfo comes from mSelectMusic and mStartTime, not from
            // the row at position, which is only passed through. After posting, the host activity
            // is finished.
            override fun onComplete(position: Int) {
                if (!FastClickUtil.isFastClick()) {
                    val eventImageSelect = TcMusicInfoEvent()
                    eventImageSelect.eventType = eventType
                    val musicInfo = MusicInfo()
                    musicInfo.path = mSelectMusic.path
                    musicInfo.name = mSelectMusic.title
                    musicInfo.position = position
                    musicInfo.duration = mSelectMusic.duration
                    musicInfo.startTime = mStartTime
                    musicInfo.musicId = mSelectMusic.id

                    eventImageSelect.musicInfo = musicInfo
                    EventBusUtil.post(eventImageSelect)
                    mContext.finish()
                }
            }
        })
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    private fun initData() {
        // In search mode, nothing loads until requestSearchData supplies a keyword.
        if (!isSearch) {
            showLoading()
            requestDongtai(true)
        }
    }

    /**
     * The first search shows the full loading view. Later searches over existing rows use the
     * lighter setLoading indicator, and only when the page is visible. Every search restarts from
     * page 1 with the adapter's keyword updated.
     */
    override fun requestSearchData() {
        if (isInitRoot()) {
            if (mList.isEmpty()) {
                showLoading()
            } else {
                if (isUserVisible()) {
                    setLoading(true)
                }
            }
            mAdapter.setKeyword(getKeyWord())
            requestDongtai(true)
        }
    }

    /**
     * Next page to request. It is reset to 1 for a first load and incremented after each page with
     * non-null data; for example, after a refresh loads page 1 it becomes 2, so the next load-more
     * requests page 2.
     */
    var pageNum = 1
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    var isLastPage: Boolean = false
    /**
     * 请求音乐数据
     */
    private fun requestDongtai(isFirst: Boolean) {
        // Reset before the request is built, so a refresh always asks for page 1 even after
        // several load-mores.
        if (isFirst) {
            pageNum = 1
        }
        if (!isSearch) {
            // Results are observed on the main thread because the callback touches views and the
            // adapter.
            mContext.addSub().add(HttpClient.create().musicList(categoryId, pageNum).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<BasePageInfoBean<MusicListInfoBean>>(mContext, this) {
                override fun next(t: BaseResponse<BasePageInfoBean<MusicListInfoBean>>) {
                    showContentView()
                    val data = t.data
                    // Both indicators are finished because either a refresh or a load-more may
                    // have started this request.
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    if (data != null) {
                        // When data is null, pageNum is not advanced, so the next load-more asks
                        // for the same page again.
                        pageNum++
                        isLastPage = data.isIsLastPage

                        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                        if (isFirst) {
                            mList.clear()
                        }
                        // Captured before mList grows, so it is the index where this page's rows
                        // begin in the adapter.
                        val position = mList.size

                        val listTemp:ArrayList<MusicFileBean> = arrayListOf()
                        // Fetched once per page response and compared with every track below, to
                        // find tracks already downloaded.
                        var modelsTemp:List<FileDownloaderModel> = DownloaderManager.getInstance().dbController.getResourceByType(5)
                        data.list?.let {
                            it.forEach {
                                val musicBeans = MusicFileBean()
                                musicBeans.cover = it.seal
                                musicBeans.title = it.name
                                musicBeans.price = it.price
                                musicBeans.isPayed = it.isPayed
                                musicBeans.artist = it.author
                                musicBeans.id = it.id
                                musicBeans.musicId = it.id.toString()
                                // Scaled by 1000 and truncated to Int, matching the millisecond
                                // durations that onMusicSelected later reads from MediaPlayer.
                                musicBeans.duration = (it.duration * 1000).toInt()
                                musicBeans.url = it.url
                                musicBeans.collect = it.isCollect
                                listTemp.add(musicBeans)
                            }
                        }

                        val mVideoResourceListTemp:ArrayList<EffectBody<MusicFileBean>> = arrayListOf()
                        listTemp.forEach { mMusicTemp->
                            var audioEffectBody: EffectBody<MusicFileBean> = EffectBody(mMusicTemp,false)
                            modelsTemp.forEach {
                                val path = mMusicTemp.url
                                // A record counts only when its download url equals the track url
                                // and its file still exists. If several records match, the last
                                // existing one sets the path; a deleted file leaves the row
                                // remote.
                                if (path == it.download) {
                                    val file = File(it!!.path)
                                    if (file != null && file.exists()) {
                                        mMusicTemp.path = it!!.path
                                        audioEffectBody.isLocal = true
                                    }
                                }
                            }

                            mVideoResourceListTemp.add(audioEffectBody)
                        }

                        mList.addAll(mVideoResourceListTemp)
                        if (isFirst) {
                            // A first page replaces the adapter's rows; later pages are inserted
                            // at the captured position so existing rows keep their indexes.
                            mAdapter.setData(mVideoResourceListTemp)
                        } else {
                            mAdapter.addData(mVideoResourceListTemp, position)
                        }

                        // mList has just been cleared for a first page, so this triggers when a
                        // refresh returns no rows. An empty later page adds nothing and leaves
                        // previous rows visible.
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                        // The bottom footer appears only once the server reports the last page and
                        // is removed again when a refresh brings back more pages.
                        if (isLastPage) {
                            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                        } else {
                            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                        }
                    }
                }

                // Passing false ends the refresh and load-more animations as failures. pageNum is
                // unchanged, so a retry requests the same page.
                override fun error(errorInfo: String?) {
                    super.error(errorInfo)
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }
            }))

        } else {
            // Same page handling as the list branch but fed by the keyword search. It also clears
            // the setLoading indicator that requestSearchData may have shown, and any change to
            // how rows are built has to be made in both branches.
            mContext.addSub().add(HttpClient.create().searchMusic(getKeyWord(), pageNum).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<BasePageInfoBean<MusicListInfoBean>>(mContext, this) {
                override fun next(t: BaseResponse<BasePageInfoBean<MusicListInfoBean>>) {
                    setLoading(false)
                    showContentView()
                    val data = t.data
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    if (data != null) {
                        pageNum++
                        isLastPage = data.isIsLastPage

                        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                        if (isFirst) {
                            mList.clear()
                        }
                        val position = mList.size

                        val listTemp:ArrayList<MusicFileBean> = arrayListOf()
                        var modelsTemp:List<FileDownloaderModel> = DownloaderManager.getInstance().dbController.getResourceByType(5)
                        data.list?.let {
                            it.forEach {
                                val musicBeans = MusicFileBean()
                                musicBeans.cover = it.seal
                                musicBeans.title = it.name
                                musicBeans.isPayed = it.isPayed
                                musicBeans.price = it.price
                                musicBeans.artist = it.author
                                musicBeans.id = it.id
                                musicBeans.musicId = it.id.toString()
                                musicBeans.duration = (it.duration * 1000).toInt()
                                musicBeans.url = it.url
                                musicBeans.collect = it.isCollect
                                listTemp.add(musicBeans)
                            }
                        }

                        val mVideoResourceListTemp:ArrayList<EffectBody<MusicFileBean>> = arrayListOf()
                        listTemp.forEach { mMusicTemp->
                            var audioEffectBody: EffectBody<MusicFileBean> = EffectBody(mMusicTemp,false)
                            modelsTemp.forEach {
                                val path = mMusicTemp.url
                                if (path == it.download) {
                                    val file = File(it!!.path)
                                    if (file != null && file.exists()) {
                                        mMusicTemp.path = it!!.path
                                        audioEffectBody.isLocal = true
                                    }
                                }
                            }

                            mVideoResourceListTemp.add(audioEffectBody)
                        }

                        mList.addAll(mVideoResourceListTemp)
                        if (isFirst) {
                            mAdapter.setData(mVideoResourceListTemp)
                        } else {
                            mAdapter.addData(mVideoResourceListTemp, position)
                        }

                        // Same empty check as in the list branch: it fires only when a first
                        // search page returns no rows.
                        if (mList.size == 0) {
                            setNoDataView()
                        }
                        if (isLastPage) {
                            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                        } else {
                            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    super.error(errorInfo)
                    // Clears the search indicator on failure too, so it does not stay on screen
                    // after an error.
                    setLoading(false)
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                    mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                }
            }))
        }
    }

    /**
     * 请求收藏
     */
    fun requestShoucang(info: MusicFileBean, view : View) {
        mContext.requestCollect(3, info.id, view,mAdapter.hashCode().toString())
        if (info.collect != 0) {
            info.collect = 0
        } else {
            info.collect = 1
        }
    }
}
