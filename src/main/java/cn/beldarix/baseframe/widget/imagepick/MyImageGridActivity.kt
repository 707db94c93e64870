/*
 * Lists the device's images, or its videos when "isSelectCover" is set, newest first, in a
 * three-column grid built entirely in code. onCreate copies the mode, limit and camera flag from
 * the ImagePicker singleton, builds the bar and the grid, then loads media paths synchronously and
 * refreshes the grid. Taps go through onItemClick: single mode returns at once, while multi mode
 * toggles the item in selected and the done button returns the whole list. Gallery picks and
 * camera shots both leave through returnItems, which in cover mode writes a cover file and posts a
 * sticky event instead of setting a result intent.
 */
package cn.beldarix.baseframe.widget.imagepick

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.alivc.BusEvent
import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import java.io.File
import java.io.FileOutputStream

import org.greenrobot.eventbus.EventBus

/**
 * 选择图片：按 ImagePicker.getInstance() 的设置（单选/多选、张数上限、是否有拍照格）列出本机图片
 * 选好后以 resultCode ImagePicker.RESULT_CODE_ITEMS 返回，extra ImagePicker.EXTRA_RESULT_ITEMS 为 ArrayList<ImageItem>
 * extra "isSelectCover" 为 true 时列出本机视频，选中的视频（第一帧作封面）以粘性 alivc BusEvent 1001 交给发布页
 */
class MyImageGridActivity : AppCompatActivity() {

    private val items = ArrayList<ImageItem>()
    /**
     * Kept in tap order; a picked item's badge shows its index in this list plus one.
     */
    private val selected = ArrayList<ImageItem>()
    private lateinit var doneText: TextView
    private var isMultiMode = false
    private var selectLimit = 9
    private var isShowCamera = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picker = ImagePicker.getInstance()
        isMultiMode = picker.isMultiMode
        selectLimit = picker.selectLimit
        val isVideo = intent.getBooleanExtra("isSelectCover", false)
        // Video mode never shows the camera cell, whatever the picker setting is.
        isShowCamera = picker.isShowCamera && !isVideo

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(this)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(resources.getColor(R.color.black))
        val back = barText("返回")
        back.setOnClickListener { finish() }
        val title = barText(if (isVideo) "视频" else "图片")
        title.gravity = Gravity.CENTER
        doneText = barText("完成")
        doneText.setOnClickListener { returnItems(selected) }
        // INVISIBLE rather than GONE keeps the button's width, so the weighted title stays centred
        // in single mode.
        doneText.visibility = if (isMultiMode) View.VISIBLE else View.INVISIBLE
        bar.addView(back, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)))
        bar.addView(title, LinearLayout.LayoutParams(0, dp(48), 1f))
        bar.addView(doneText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)))
        root.addView(bar)

        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        recyclerView.adapter = GridAdapter()
        root.addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        // Items are loaded after the adapter is attached, so the grid is told to refresh once they
        // are in.
        loadItems(isVideo)
        recyclerView.adapter?.notifyDataSetChanged()
        updateDoneText()
    }

    private fun barText(text: String): TextView {
        val view = TextView(this)
        view.text = text
        view.setTextColor(Color.WHITE)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        view.gravity = Gravity.CENTER
        view.setPadding(dp(16), 0, dp(16), 0)
        return view
    }

    /**
     * 本机图片（或视频），新的在前
     */
    private fun loadItems(isVideo: Boolean) {
        val uri = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        try {
            // Only the file path column is read, and rows with a null path are skipped. A missing
            // read permission surfaces as SecurityException and leaves the list empty.
            contentResolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(0) ?: continue
                    items.add(ImageItem().apply { this.path = path })
                }
            }
        } catch (e: SecurityException) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onItemClick(item: ImageItem) {
        if (!isMultiMode) {
            returnItems(arrayListOf(item))
            return
        }
        // contains, remove and indexOf all compare items with ImageItem's equals.
        if (selected.contains(item)) {
            selected.remove(item)
        } else if (selected.size >= selectLimit) {
            Toast.makeText(this, "最多选择${selectLimit}张", Toast.LENGTH_SHORT).show()
            return
        } else {
            selected.add(item)
        }
        updateDoneText()
    }

    private fun updateDoneText() {
        doneText.text = if (selected.isEmpty()) "完成" else "完成(${selected.size}/$selectLimit)"
        // Disabled while nothing is selected. Example text with 2 of 9 picked: "完成(2/9)".
        doneText.isEnabled = selected.isNotEmpty()
    }

    private fun returnItems(result: List<ImageItem>) {
        // An empty list is ignored, and the screen stays open.
        if (result.isEmpty()) return
        if (intent.getBooleanExtra("isSelectCover", false)) {
            // 选本地视频去发布：第一帧作封面，与录制完成一样以 BusEvent 1001 交给发布页
            postVideo(result[0].path)
            finish()
            return
        }
        val data = Intent()
        // A new ArrayList copy is put into the result, so later changes to selected do not reach
        // it.
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, ArrayList(result))
        setResult(ImagePicker.RESULT_CODE_ITEMS, data)
        finish()
    }

    private fun postVideo(path: String) {
        var frame: Bitmap? = null
        var duration = 0L
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // The time is in microseconds, so 0 asks for the very first frame. If any step throws,
            // frame stays null and duration stays 0, and the retriever is released in every case.
            frame = retriever.getFrameAtTime(0)
            // Duration metadata is a millisecond string; a missing or non-numeric value becomes 0.
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        // 取不到画面时用一张纯色封面
        val cover = frame ?: Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
        // The timestamp in the name gives each cover its own cache file.
        val coverFile = File(cacheDir, "cover_${System.currentTimeMillis()}.jpg")
        FileOutputStream(coverFile).use { cover.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val event = BusEvent()
        event.type = 1001
        event.setmOutputPathTemp(path)
        event.setmThumbnailPath(coverFile.absolutePath)
        event.duration = duration
        // Posted sticky, so a subscriber that registers after this activity has finished still
        // receives the event.
        EventBus.getDefault().postSticky(event)
    }

    private fun takePicture() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no app to handle the capture intent, the user is told so and nothing is started.
        if (intent.resolveActivity(packageManager) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show()
            return
        }
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this screen's own camera request is handled; a cancel or
        // any other request returns silently.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK) return
        // 相机返回的照片存到 cacheDir 后作为选中项返回
        val bitmap = data?.extras?.get("data") as? Bitmap ?: return
        // The camera app is started without an output file, so it returns only the small bitmap in
        // the "data" extra. Writing that bitmap to a JPEG lets it be returned as a path, like any
        // gallery item.
        val file = File(cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        returnItems(arrayListOf(ImageItem().apply { path = file.absolutePath }))
    }

    private fun dp(value: Int): Int {
        // The result is truncated, so fractional pixel sizes round down.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
    }

    private inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * 1 when the camera cell occupies position 0, else 0, and every image position is shifted
         * by it. Example: with the camera shown, position 4 shows items[3].
         */
        private val cameraOffset: Int
            get() = if (isShowCamera) 1 else 0

        override fun getItemCount(): Int = items.size + cameraOffset

        override fun getItemViewType(position: Int): Int = if (position < cameraOffset) TYPE_CAMERA else TYPE_IMAGE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Cells are square at a third of the grid's width. Before the grid is measured its
            // width is 0, so a 120dp height is used instead.
            val size = parent.width / SPAN_COUNT
            val cell = FrameLayout(parent.context)
            cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else dp(120))
            cell.setPadding(2, 2, 2, 2)
            if (viewType == TYPE_CAMERA) {
                val text = TextView(parent.context)
                text.text = "拍照"
                text.gravity = Gravity.CENTER
                text.setBackgroundColor(Color.LTGRAY)
                cell.addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            } else {
                val image = ImageView(parent.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                val check = TextView(parent.context)
                check.setTextColor(Color.WHITE)
                check.setBackgroundColor(resources.getColor(R.color.main_color))
                check.setPadding(dp(4), 0, dp(4), 0)
                // Child order matters: onBindViewHolder reads the image as child 0 and the badge
                // as child 1.
                cell.addView(check, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.RIGHT))
            }
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as FrameLayout
            if (getItemViewType(position) == TYPE_CAMERA) {
                cell.setOnClickListener { takePicture() }
                return
            }
            val item = items[position - cameraOffset]
            Glide.with(this@MyImageGridActivity).load(Uri.fromFile(File(item.path))).into(cell.getChildAt(0) as ImageView)
            cell.contentDescription = File(item.path).name
            val check = cell.getChildAt(1) as TextView
            val index = selected.indexOf(item)
            // Unselected items hide the badge; its text is still set, to "0", but not shown.
            check.visibility = if (index >= 0) View.VISIBLE else View.GONE
            check.text = (index + 1).toString()
            cell.setOnClickListener {
                onItemClick(item)
                // Refreshing every cell renumbers the badges after a removal: with A, B and C
                // picked, removing A makes B show 1 and C show 2.
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val SPAN_COUNT = 3
        private const val REQUEST_CAMERA = 1001
        private const val TYPE_CAMERA = 0
        private const val TYPE_IMAGE = 1
    }
}
