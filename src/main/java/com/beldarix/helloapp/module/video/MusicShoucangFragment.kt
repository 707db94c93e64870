/*
 * Shows a paged list of music fetched through `collectMusicList` and plays the chosen track in a
 * loop from an adjustable start offset. It downloads tracks that are not yet on disk and posts the
 * final choice as a `TcMusicInfoEvent` before finishing the host activity. `requestDongtai` turns
 * each server item into a `MusicFileBean` wrapped in an `EffectBody`, marks it local when a
 * downloaded file for its url still exists, and hands the page to `MusicAdapter`. The adapter
 * callbacks drive `onMusicSelected`, which resets and prepares one shared `MediaPlayer` and posts
 * `mMusciRunnable` to seek to `mStartTime` and start. Visibility and lifecycle callbacks pause and
 * resume that player, with `isPlaying` remembering whether to resume. The player is created in
 * `onCreateView` and released in `onDestroy`, so it exists only between those two calls.
 */
package com.beldarix.helloapp.module.video

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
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

import com.aliyun.downloader.DownloaderManager
import com.aliyun.downloader.FileDownloaderCallback
import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.alivc.ToastUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.qcloud.ugckit.module.effect.bgm.TcMusicInfoEvent
import com.tencent.qcloud.ugckit.module.record.MusicInfo

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MusicShoucangFragment : BaseFragment() {

    /**
     * Read from the arguments, but `newInstance` always stores 0 here.
     */
    private var type: Int = 0
    /**
     * Assigned only by `onMusicSelected`, so a track must have been selected before `onComplete`
     * reads it.
     */
    private lateinit var mSelectMusic: MusicFileBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
            eventType = args.getString("eventType")
        }
    }

    /**
     * Hands the base fragment the refresh layout as the view for its empty state.
     */
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    companion object {
        /**
         * The `eventType` given here passes unchanged into the event that `onComplete` posts.
         */
        fun newInstance(eventType: String = ""): MusicShoucangFragment {
            val fragment = MusicShoucangFragment()
            val args = Bundle()
            args.putInt("type", 0)
            args.putString("eventType", eventType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Mirrors every row loaded so far across pages; its size gives the insertion point for
     * `addData` and drives the empty-state check.
     */
    val mList: ArrayList<EffectBody<MusicFileBean>> = ArrayList()
    lateinit var mAdapter: MusicAdapter
    /**
     * Taken from the latest page response; it switches load-more off and adds the bottom footer.
     */
    var isLastPage = false
    /**
     * One player for the whole fragment, reused through `reset()` for every selection rather than
     * recreated.
     */
    lateinit var mMediaPlayer: MediaPlayer
    /**
     * Records whether playback should resume, not the player's live state: pausing on hide or
     * `onPause` sets it true, and only the play button's pause sets it false.
     */
    private var isPlaying: Boolean = false
    /**
     * Loop start offset in milliseconds; it is reset to 0 on every new selection, set by the seek
     * callback and sent out in `onComplete`.
     */
    var mStartTime: Int = 0
    private lateinit var mmr: MediaMetadataRetriever

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventRecord) {
        when (event.type) {
            1006 -> {
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventEditor) {
        when (event.type) {
            1006 -> {
            }
        }
    }

    /**
     * Handles pager visibility: on the first visible call after the view exists but before the
     * root is initialised, it builds the layout and loads data, then resumes or pauses the player.
     * Any exception, including use of the player before `onCreateView` has created it, is caught
     * and printed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && !isInitRoot()) {
                initRootLayout()
                initData()
            }
            try {
                if (isVisibleToUser) {
                    isVisibleUser = true
                    // `start()` without a seek resumes from the paused position, not from
                    // `mStartTime`.
                    if (isPlaying) {
                        mMediaPlayer.isLooping = true
                        mMediaPlayer.start()
                    }
                } else {
                    isVisibleUser = false
                    // Only a player that is actually running is paused and flagged, so a user
                    // pause (`isPlaying` false) stays paused on return.
                    if (mMediaPlayer.isPlaying) {
                        isPlaying = true
                        mPlayHandler.removeCallbacks(mMusciRunnable)
                        // Time played since the loop start, e.g. position 12000 with start 5000
                        // gives 7000.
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
     * Mirrors the hidden branch of `setUserVisibleHint`, so leaving the screen pauses the music
     * and marks it for resume.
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
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Resumes only if the root was initialised and playback had been running when it was paused.
     */
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {

            try {
                if (isPlaying) {
                    mMediaPlayer.isLooping = true
                    mMediaPlayer.start()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The pending runnable is removed before release so it cannot seek or start a released player.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayHandler.removeCallbacks(mMusciRunnable)
        mMediaPlayer.stop()
        mMediaPlayer.release()
        mmr.release()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The player is created before `initRootLayout` and `initData` so that adapter callbacks
        // and lifecycle methods find it in place.
        mMediaPlayer = MediaPlayer()
        mmr = MediaMetadataRetriever()
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Bound to the main looper, so the runnable drives the player on the same thread as the UI
     * callbacks and the main-thread event handlers.
     */
    val mPlayHandler = Handler(Looper.getMainLooper())
    private var duration: Long = 0
    private var playedTime = 0//暂停时已经播放的时长
    private var mRecordTime = 5000
    private var mLoopTime = 5000
    private var mMusicPath = ""
    private var isVisibleUser = true
    private var eventType = ""
    /**
     * Seeks to the loop start, then plays looping; callers always remove it first and repost it
     * with zero delay, so at most one is pending.
     */
    val mMusciRunnable = object : Runnable {
        override fun run() {
            mMediaPlayer.seekTo(mStartTime)
            mMediaPlayer.isLooping = true
            mMediaPlayer.start()
        }
    }

    /**
     * Stops whatever is playing and, when the path is set, prepares it synchronously, copies the
     * real duration into the bean, refreshes its row and schedules playback. An empty or null
     * path, as with the blank bean passed for undownloaded rows, leaves the player reset and
     * silent. When the fragment is not visible, only the selection and offset change.
     */
    private fun onMusicSelected(musicFileBean: MusicFileBean, position: Int) {
        mSelectMusic = musicFileBean
        var path = mSelectMusic.path
        mStartTime = 0
        try {
            if (isVisibleUser) {
                mPlayHandler.removeCallbacks(mMusciRunnable)
                mMediaPlayer.reset()
                if (path == null || path.isEmpty()) {
                    mMusicPath = ""
                } else {
                    mMediaPlayer.setDataSource(path)
                    mMediaPlayer.prepare()
                    // The prepared duration in milliseconds replaces the server-derived value set
                    // in `requestDongtai`.
                    val duration = mMediaPlayer.duration
                    mSelectMusic.duration = duration
                    mMusicPath = path
                    musicFileBean.duration = duration
                    mAdapter.notifyItemChanged(position)
                    mMediaPlayer.isLooping = true
                    mPlayHandler.postDelayed(mMusciRunnable, 0)
                }
            }

        } catch (e: IOException) {
            // Only `IOException` and `IllegalStateException` are caught here; other exceptions
            // from the player propagate.
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun initView(mView: View) {
        // Pull-to-refresh reloads from page one, while load-more continues from `pageNum`.
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestDongtai(true)
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestDongtai(false)
            }
        })
        mContext.initSrlRecycler(mView.srl, mView.recycler_view)

        mAdapter = MusicAdapter()
        mAdapter.setIsShowNoMusic(false)
        mAdapter.setOnMusicSeekListener(object : MusicAdapter.OnMusicSeek {
            // `start` is the new offset in milliseconds, e.g. 30000 restarts the loop at 30 s
            // after any pending run is cancelled.
            override fun onSeekStop(start: Long) {
                mPlayHandler.removeCallbacks(mMusciRunnable)
                mStartTime = start.toInt()
                mPlayHandler.postDelayed(mMusciRunnable, 0)
            }

            // Local rows play at once; remote rows first select an empty bean to stop the current
            // track, then start a download.
            override fun onSelectMusic(position: Int, effectBody: EffectBody<MusicFileBean>) {
                var musicFileBean = effectBody.data
                if (effectBody.isLocal) {
                    onMusicSelected(musicFileBean, position)
                } else {
                    // Until the download finishes, `mSelectMusic` is this blank bean, so
                    // `onComplete` in that window sends no path.
                    onMusicSelected(MusicFileBean(), position)
                    mAdapter.downloadMusic(
                            musicFileBean,
                            object : FileDownloaderCallback() {


                                override fun onStart(
                                        downloadId: Int,
                                        soFarBytes: Long,
                                        totalBytes: Long,
                                        preProgress: Int
                                ) {
                                    super.onStart(
                                            downloadId,
                                            soFarBytes,
                                            totalBytes,
                                            preProgress
                                    )
                                    // 正在下载
                                    mAdapter.notifyDownloadingStart(effectBody)
                                }

                                override fun onProgress(
                                        downloadId: Int,
                                        soFarBytes: Long,
                                        totalBytes: Long,
                                        speed: Long,
                                        progress: Int
                                ) {
                                    super.onProgress(
                                            downloadId,
                                            soFarBytes,
                                            totalBytes,
                                            speed,
                                            progress
                                    )
                                    // The holder is null when the row is off screen; it is passed
                                    // through to `updateProcess` as is.
                                    var holder = mView.recycler_view
                                            .findViewHolderForAdapterPosition(position)
                                    mAdapter.updateProcess(holder, progress, position)
                                }

                                // The saved path is stored on the shared bean so the row becomes
                                // playable. Playback switches only if this row is still the
                                // adapter's selected index, so a late download does not override a
                                // newer choice.
                                override fun onFinish(downloadId: Int, path: String) {
                                    super.onFinish(downloadId, path)
                                    effectBody.data.path = path
                                    if (position == mAdapter.getSelectIndex()) {
                                        onMusicSelected(effectBody.data, position)
                                    }
                                    mAdapter.notifyDownloadingComplete(effectBody, position)
                                }

                                // Only a toast is shown; the bean keeps no path.
                                override fun onError(task: BaseDownloadTask, e: Throwable) {
                                    super.onError(task, e)
                                    ToastUtil.showToast(
                                            mView.context,
                                            R.string.aliyun_download_failed
                                    )

                                }
                            }
                            , mContext
                    )
                }
            }
        })
        mAdapter.setOnOperateListener(object : OnOperateListener {
            // `FastClickUtil` drops rapid repeat taps before the row's bean is sent to
            // `requestShoucang`.
            override fun onFavorite(position: Int, view: View) {//添加收藏
                if (FastClickUtil.isFastClick()) return
                var info = mAdapter.dataList[position].data
                requestShoucang(info, view)
            }

            // Toggles based on the live player state and swaps the icon to match. A pause here
            // clears `isPlaying`, so lifecycle callbacks will not restart it.
            override fun onPlayingClick(imageView: ImageView) {
                if (FastClickUtil.isFastClick()) return
                try {
                    if (mMediaPlayer.isPlaying) {
                        imageView.setBackgroundResource(R.drawable.guji_paisehs_bofang_icon)
                        isPlaying = false
                        mPlayHandler.removeCallbacks(mMusciRunnable)
                        playedTime = mMediaPlayer.currentPosition - mStartTime
                        mMediaPlayer.pause()
                    } else {
                        imageView.setBackgroundResource(R.drawable.guji_paisehs_bofangzhong_icon)
                        isPlaying = true
                        mMediaPlayer.isLooping = true
                        mMediaPlayer.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Packs the selected bean and current loop offset into a `MusicInfo`, posts it on the
            // event bus, then closes the host activity.
            override fun onComplete(position: Int) {
                if (FastClickUtil.isFastClick()) return
                var resultEvent = TcMusicInfoEvent()
                resultEvent.eventType = eventType
                var info2 = MusicInfo()
                info2.path = mSelectMusic.path
                info2.name = mSelectMusic.title
                info2.position = position
                info2.duration = mSelectMusic.duration
                info2.musicId = mSelectMusic.id
                info2.startTime = mStartTime
                resultEvent.setMusicInfo(info2)
                EventBusUtil.post(resultEvent)
                mContext.finish()
            }
        })
        mView.recycler_view.run {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter

        }

    }

    /**
     * Shows the loading view, then requests the first page.
     */
    private fun initData() {
        showLoading()
        requestDongtai(true)

    }

    /**
     * Retrying always restarts from page one.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * Next page to request: reset to 1 on refresh and advanced only when a response carries data.
     */
    var pageNum = 1
    /**
     * The subscription is registered with the host's `addSub()`, and its results are handled on
     * the main thread.
     */
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(
                HttpClient.create().collectMusicList(pageNum)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<BasePageInfoBean<MusicListInfoBean>>(mContext
                                , this@MusicShoucangFragment) {
                            override fun next(t: BaseResponse<BasePageInfoBean<MusicListInfoBean>>) {
                                showContentView()
                                val pageInfoBean = t.data
                                if (pageInfoBean != null) {
                                    // After page 1 arrives, `pageNum` becomes 2, so the next
                                    // load-more asks for page 2.
                                    pageNum++
                                    isLastPage = pageInfoBean.isIsLastPage
                                    mView.srl.setEnableLoadmore(!isLastPage)
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                    // A refresh replaces the rows, while load-more appends to
                                    // them.
                                    if (isFirst) {
                                        mList.clear()
                                    }
                                    // Size before appending, e.g. 20 rows already shown puts the
                                    // new page at index 20.
                                    var position = mList.size
                                    val beanList =
                                            ArrayList<EffectBody<MusicFileBean>>()
                                    val listTemp = ArrayList<MusicFileBean>()
                                    val downloaderManager = DownloaderManager.getInstance()
                                    // Download records of resource type 5 are read once per page
                                    // and matched against each item's url below.
                                    val modelsTemp = downloaderManager.dbController.getResourceByType(5)
                                    pageInfoBean.list?.let {
                                        it.forEach { MusicListInfoBean ->
                                            val bean = MusicFileBean()
                                            bean.cover = MusicListInfoBean.seal
                                            bean.title = MusicListInfoBean.name
                                            bean.price = MusicListInfoBean.price
                                            bean.isPayed = MusicListInfoBean.isPayed
                                            bean.artist = MusicListInfoBean.author
                                            bean.id = MusicListInfoBean.id
                                            // Same id as above, kept in string form as well.
                                            bean.musicId = MusicListInfoBean.id.toString()
                                            // The server value is scaled by 1000, e.g. 30 becomes
                                            // 30000, the millisecond unit that `MediaPlayer`
                                            // reports.
                                            bean.duration = MusicListInfoBean.duration * 1000
                                            bean.url = MusicListInfoBean.url
                                            bean.collect = MusicListInfoBean.isCollect
                                            listTemp.add(bean)
                                        }
                                    }
                                    listTemp.forEach {
                                        val effectBody =
                                                EffectBody<MusicFileBean>(it, false)
                                        // A row counts as local only when a record's download url
                                        // equals its url and the file at the record's path still
                                        // exists. Otherwise it stays remote and is downloaded when
                                        // selected.
                                        modelsTemp.forEach { fileDownloaderModel ->
                                            if (it.url == fileDownloaderModel.download) {
                                                val newFile = File(fileDownloaderModel.path)
                                                if (newFile.exists()) {
                                                    it.path = fileDownloaderModel.path
                                                    effectBody.isLocal = true
                                                }
                                            }
                                        }
                                        beanList.add(effectBody)
                                    }
                                    mList.addAll(beanList)
                                    if (isFirst) {
                                        // The first page replaces the adapter data, and later
                                        // pages are inserted at the old list size.
                                        mAdapter.setData(beanList)
                                    } else {
                                        mAdapter.addData(beanList, position)
                                    }
                                    // Checked against all loaded rows, so an empty later page does
                                    // not show the empty view.
                                    if (mList.size == 0) {
                                        setNoDataView()
                                    }
                                    // The footer appears only once the last page is loaded and is
                                    // removed otherwise.
                                    if (isLastPage) {
                                        mView.recycler_view.addFooterView(mViewBottom)
                                    } else {
                                        mView.recycler_view.removeFooterView(mViewBottom)
                                    }
                                } else {
                                    // A response without data just stops both indicators, leaving
                                    // `pageNum` and the list unchanged.
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                }

                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                                // `false` finishes both indicators as failed.
                                mView.srl.finishLoadmore(false)
                                mView.srl.finishRefresh(false)
                            }
                        })
        )
    }

    /**
     * Sends `requestCollect` with 3, the music id, the tapped view and the adapter's hash string.
     * It then flips the local flag at once without waiting for a result: any nonzero value becomes
     * 0 and 0 becomes 1.
     */
    fun requestShoucang(info: MusicFileBean, view: View) {

        mContext.requestCollect(3, info.id, view, mAdapter.hashCode().toString())
        if (info.collect != 0) {
            info.collect = 0
        } else {
            info.collect = 1
        }

    }
}
