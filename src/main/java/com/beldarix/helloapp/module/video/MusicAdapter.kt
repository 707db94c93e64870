/*
 * Shows a music list in which tapping a row selects it and expands its play button, start-position
 * seek bar and use button. Selection lives in selectIndex, and download progress lives in the
 * downloading map keyed by each row's EffectBody object. onBindViewHolder rebuilds every row from
 * these two and the item data. The host fills rows with setData or addData and reacts to
 * onSelectMusic. For rows not yet local, the host calls downloadMusic and reports back through
 * notifyDownloadingStart, updateProcess and notifyDownloadingComplete, which enables the use
 * button. Listeners receive adapter positions, and the seek start is in milliseconds.
 */
package com.beldarix.helloapp.module.video

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import cn.beldarix.baseframe.alivc.music.EffectBody
import cn.beldarix.baseframe.alivc.music.MusicFileBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getExtensionName
import cn.beldarix.baseframe.util.setImageURLRound

import com.aliyun.downloader.DownloaderManager
import com.aliyun.downloader.FileDownloaderCallback
import com.aliyun.downloader.FileDownloaderModel
import com.beldarix.helloapp.R

import java.io.File

/**
 * 选音乐的列表：点一行即选中（展开播放 / 起点 / 使用），未下载的由调用方 downloadMusic 后再播放
 * 下载记录类型为 5，与列表读取 DbController.getResourceByType(5) 一致
 */
class MusicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public so the host can read rows at the positions the listeners report; changing it directly
     * skips the notify calls that setData and addData make.
     */
    val dataList: MutableList<EffectBody<MusicFileBean>> = ArrayList()

    /** 选中行，-1 为未选 */
    @get:JvmName("selectIndexValue")
    var selectIndex = -1
        private set

    /**
     * The property getter is renamed to selectIndexValue for Java callers, so this explicit getter
     * also exposes the value as getSelectIndex; both return the same number.
     */
    fun getSelectIndex(): Int = selectIndex

    private var keyword = ""
    // 调用方都传 false：列表不加“无音乐”一行
    private var isShowNoMusic = false
    private var onMusicSeek: OnMusicSeek? = null
    private var onOperateListener: OnOperateListener? = null
    // 正在下载的行及其进度（百分比）
    private val downloading = HashMap<EffectBody<MusicFileBean>, Int>()

    fun setIsShowNoMusic(isShowNoMusic: Boolean) {
        this.isShowNoMusic = isShowNoMusic
    }

    fun setOnMusicSeekListener(onMusicSeek: OnMusicSeek) {
        this.onMusicSeek = onMusicSeek
    }

    fun setOnOperateListener(onOperateListener: OnOperateListener) {
        this.onOperateListener = onOperateListener
    }

    /**
     * 换成新的一页数据（刷新），选中清空
     */
    fun setData(list: List<EffectBody<MusicFileBean>>) {
        // Selection and download progress are reset with the data, since both refer to rows of the
        // old list.
        dataList.clear()
        dataList.addAll(list)
        selectIndex = -1
        downloading.clear()
        notifyDataSetChanged()
    }

    /**
     * 加一页，position 为插入处（原有条数）
     */
    fun addData(list: List<EffectBody<MusicFileBean>>, position: Int) {
        // position must equal the row count before the add for the inserted range to match; with
        // 20 rows and a page of 10, position 20 notifies rows 20 to 29. The selection is kept.
        dataList.addAll(list)
        notifyItemRangeInserted(position, list.size)
    }

    /**
     * 搜索词，标题里高亮
     */
    fun setKeyword(keyword: String) {
        // Nothing is redrawn here: the highlight appears only on rows bound after this call, so
        // the host has to refresh the list itself.
        this.keyword = keyword
    }

    /**
     * 下载音乐到本应用的 music 目录，进度与结果回调 callback
     */
    fun downloadMusic(musicFileBean: MusicFileBean, callback: FileDownloaderCallback, context: Context) {
        // getExternalFilesDir returns null when external storage is unavailable, and the files
        // then go under internal storage instead.
        val dir = context.getExternalFilesDir("music") ?: File(context.filesDir, "music")
        dir.mkdirs()
        // The query string and directory part are stripped first, so for ".../song.m4a?t=1"
        // getExtensionName sees "song.m4a".
        val extension = getExtensionName(musicFileBean.url?.substringBefore('?')?.substringAfterLast('/'))
        // The name depends only on the music id, so a repeat download of a track targets the same
        // path. A null extension or one without a leading dot falls back to ".mp3", so id 12 then
        // gives "music_12.mp3".
        val name = "music_${musicFileBean.id}" + if (extension != null && extension.startsWith(".")) extension else ".mp3"
        val model = FileDownloaderModel(5, musicFileBean.url, File(dir, name).absolutePath)
        DownloaderManager.getInstance().startTask(context, model, callback)
    }

    fun notifyDownloadingStart(body: EffectBody<MusicFileBean>) {
        // Progress is keyed by the body object; a body not found in dataList still gets an entry,
        // but no row is redrawn.
        downloading[body] = 0
        val index = dataList.indexOf(body)
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * 更新第 position 行的下载进度；holder 为 null（行不在屏幕上）时只记下进度
     */
    fun updateProcess(holder: RecyclerView.ViewHolder?, progress: Int, position: Int) {
        // Positions outside the current list, for example after setData replaced it during a
        // download, are ignored.
        if (position !in dataList.indices) return
        downloading[dataList[position]] = progress
        // Only the status text is changed in place, because a rebind of the selected row would
        // reset its seek bar to 0.
        if (holder is MusicHolder) {
            holder.statusText.visibility = View.VISIBLE
            holder.statusText.text = "下载中 $progress%"
        }
    }

    fun notifyDownloadingComplete(body: EffectBody<MusicFileBean>, position: Int) {
        // Marking the body local enables the use button on the next bind; position is used as
        // given, not looked up from body.
        downloading.remove(body)
        body.isLocal = true
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MusicHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_music_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MusicHolder) return
        val body = dataList[position]
        val music = body.data
        val context = holder.itemView.context
        holder.coverImg.setImageURLRound(music.cover, StringUtil.dp2px(4f))
        holder.titleText.text = if (keyword.isEmpty()) music.title ?: "" else StringUtil.putStrSearch(context, keyword, music.title, R.color.main_color)
        // Artist and duration are joined by two spaces; a missing artist leaves only the spaces
        // and the time.
        holder.artistText.text = "${music.artist ?: ""}  ${formatDuration(music.duration)}"
        val progress = downloading[body]
        // The status text is rewritten on every bind, so a recycled holder never keeps another
        // row's percentage.
        holder.statusText.visibility = if (progress != null) View.VISIBLE else View.GONE
        holder.statusText.text = "下载中 ${progress ?: 0}%"
        // collect is treated as a flag: any non-zero value shows the favorite as selected.
        holder.favoriteImg.isSelected = music.collect != 0
        holder.favoriteImg.setOnClickListener { v ->
            val p = holder.adapterPosition
            // The position is read at click time, not captured at bind, so it stays right after
            // inserts; NO_POSITION means the row is being removed.
            if (p != RecyclerView.NO_POSITION) onOperateListener?.onFavorite(p, v)
        }

        val isSelected = position == selectIndex
        // Unselected rows must hide the controls explicitly, because holders are reused from rows
        // that were expanded.
        holder.operateLayout.visibility = if (isSelected) View.VISIBLE else View.GONE
        holder.itemView.isSelected = isSelected
        if (isSelected) {
            holder.playImg.setBackgroundResource(R.drawable.guji_paisehs_bofangzhong_icon)
            // The listener receives only the image view, so the host has to know from
            // onSelectMusic which track the button refers to.
            holder.playImg.setOnClickListener { onOperateListener?.onPlayingClick(holder.playImg) }
            // The seek range is the duration in milliseconds, so progress is directly the start
            // offset; a negative duration becomes 0.
            holder.seekBar.max = Math.max(music.duration, 0)
            // Every bind resets the start to 0, so any notifyItemChanged on the selected row
            // clears the start shown.
            holder.seekBar.progress = 0
            holder.startText.text = "从 ${formatDuration(0)} 开始"
            holder.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    holder.startText.text = "从 ${formatDuration(progress)} 开始"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // The start goes to the host only when the thumb is released, not on each drag
                    // step.
                    onMusicSeek?.onSeekStop(seekBar.progress.toLong())
                }
            })
            // 下载完才能用（用的是本地文件）
            holder.useText.isEnabled = body.isLocal
            holder.useText.alpha = if (body.isLocal) 1f else 0.5f
            holder.useText.setOnClickListener {
                val p = holder.adapterPosition
                if (body.isLocal && p != RecyclerView.NO_POSITION) onOperateListener?.onComplete(p)
            }
        }
        holder.itemView.setOnClickListener {
            val p = holder.adapterPosition
            // Tapping the row that is already selected does nothing; it does not deselect it.
            if (p == RecyclerView.NO_POSITION || p == selectIndex) return@setOnClickListener
            val old = selectIndex
            selectIndex = p
            // Only the old and new rows are rebound, collapsing one and expanding the other; old
            // is -1 when nothing was selected, so the range check skips it.
            if (old in dataList.indices) notifyItemChanged(old)
            notifyItemChanged(p)
            // The host is told after the redraw is requested, with the body at the new position.
            onMusicSeek?.onSelectMusic(p, dataList[p])
        }
    }

    /** 毫秒 → mm:ss */
    private fun formatDuration(millis: Int): String {
        // Negative input counts as 0; 125000 ms is 125 s, printed as "02:05". Minutes are not
        // capped, so 3600000 ms prints "60:00".
        val seconds = Math.max(millis, 0) / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * Each child view is looked up once per holder, so binds do no findViewById calls.
     */
    class MusicHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverImg: ImageView = view.findViewById(R.id.music_cover_img)
        val titleText: TextView = view.findViewById(R.id.music_title_text)
        val artistText: TextView = view.findViewById(R.id.music_artist_text)
        val statusText: TextView = view.findViewById(R.id.music_status_text)
        val favoriteImg: ImageView = view.findViewById(R.id.music_favorite_img)
        val operateLayout: LinearLayout = view.findViewById(R.id.music_operate_layout)
        val playImg: ImageView = view.findViewById(R.id.music_play_img)
        val seekBar: SeekBar = view.findViewById(R.id.music_seek_bar)
        val startText: TextView = view.findViewById(R.id.music_start_text)
        val useText: TextView = view.findViewById(R.id.music_use_text)
    }

    /**
     * 选中一行（onSelectMusic）与拖动起点后松手（onSeekStop，毫秒）
     */
    interface OnMusicSeek {
        fun onSeekStop(start: Long)

        fun onSelectMusic(position: Int, body: EffectBody<MusicFileBean>)
    }
}
