/*
 * Keeps mList as the chosen pictures followed by one isAdd "+" cell, which is left out once the
 * limit is reached. initData resets the list and sets the limit and request code, so it belongs
 * before setData. setData appends picker results in front of the "+" cell, and taps on a cell
 * either open the picker for the remaining count or preview all pictures. requestUploadPhoto walks
 * the real pictures one by one through OSS upload callbacks, then joins the final addresses into
 * photo and posts a PhotoSelectEvent.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness.GoodsListBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.PhotoAdapter
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.ninegrid.ImageInfo

import org.greenrobot.eventbus.EventBus

/**
 * 选图宫格：选好的图片在前，未选满时末尾一格 "+" 打开图片选择（startActivityForResult，请求码为 initData 给的 requestCode），
 * 页面在 onActivityResult 里把选中的图片 setData 进来。宫格的增删与 DianpuShenqingActivity、XiaodShenqingActivity
 * 的商品宫格是同一套逻辑，单元格由 PhotoAdapter 绑定。
 * requestUploadPhoto 把本地图片依次传到 OSS，传完后 photo 为图片地址以逗号相连，并发出 PhotoSelectEvent
 * （eventType 为页面的 hashCode，requestCode 为 initData 给的请求码）。
 */
class LayoutPhotoSelect @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * The grid is built in code; init adds it at full width and wrap-content height.
     */
    private val recyclerView = RecyclerView(context)

    init {
        addView(recyclerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private var mAdapter: PhotoAdapter? = null
    private val mList = ArrayList<GoodsListBean>()
    /**
     * initData replaces this limit with its max argument.
     */
    var SELECT_LIMIT_NUM = 9//总选择张数
    var isSelectAll = false //是否已选满（选满时没有 "+"）
    var defaultAddImg = R.drawable.default_add_img
    private var requestCode = 0
    /**
     * Only the width present when the adapter is first built sets the cell size; later initData
     * widths do not resize cells.
     */
    private var mWidth = App.displayW
    private var spanCount = 3
    private var tipText: TextView? = null

    /**
     * 上传后的图片地址，逗号相连
     */
    @get:JvmName("photoValue")
    var photo: String = ""
        private set

    fun getPhoto(): String = photo

    /**
     * The same rename avoids a clash with getCurrentRealImgListSize().
     */
    @get:JvmName("currentRealImgListSizeValue")
    val currentRealImgListSize: Int
        get() = getCurrentRealImgListSize()

    fun getCurrentRealImgListSize(): Int {
        // The "+" cell is excluded unless the grid is full: [a, b, c, +] gives 3, nine full picks
        // give 9, and an empty list gives 0 through max.
        return if (isSelectAll) mList.size else Math.max(mList.size - 1, 0)
    }

    /**
     * 重置为只有 "+" 的宫格
     */
    fun initData(baseActivity: BaseActivity, max: Int, requestCode: Int, tipText: TextView? = null, width: Int = App.displayW) {
        this.requestCode = requestCode
        this.tipText = tipText
        mWidth = width
        SELECT_LIMIT_NUM = max
        // Clearing photo discards any earlier upload result.
        photo = ""
        mList.clear()
        isSelectAll = false
        mList.add(GoodsListBean().apply { isAdd = true })
        // The adapter is built once; later calls only notify it, so a new tipText or width does
        // not reach PhotoAdapter's constructor arguments.
        if (mAdapter == null) {
            mAdapter = initPhotoRecyclerAdapter(baseActivity)
        } else {
            mAdapter?.notifyDataSetChanged()
        }
        showTip()
    }

    /**
     * 把选中的图片加在 "+" 之前，到 SELECT_LIMIT_NUM 张为止
     */
    fun setData(baseActivity: BaseActivity, images: ArrayList<ImageItem>, tipText: TextView? = null) {
        if (tipText != null) {
            this.tipText = tipText
        }
        if (mAdapter == null) {
            mAdapter = initPhotoRecyclerAdapter(baseActivity)
        }
        for (image in images) {
            // Pictures beyond the limit are ignored once the grid is full.
            if (isSelectAll) {
                break
            }
            if (mList.size > 0) {
                // The last cell is the "+" placeholder. With limit 3, [a, b, +] becomes [a, b],
                // then [a, b, c]; size 3 is not below 3, so the grid is full and no "+" is added
                // back.
                mList.removeAt(mList.size - 1)
            }
            mList.add(GoodsListBean().apply { url = image.path })
            if (mList.size < SELECT_LIMIT_NUM) {
                isSelectAll = false
                mList.add(GoodsListBean().apply { isAdd = true })
            } else {
                isSelectAll = true
            }
        }
        mAdapter?.notifyDataSetChanged()
        showTip()
    }

    private fun showTip() {
        // Three pictures under a limit of 9 read "3/9".
        tipText?.text = "${getCurrentRealImgListSize()}/$SELECT_LIMIT_NUM"
    }

    private fun initPhotoRecyclerAdapter(baseActivity: BaseActivity): PhotoAdapter {
        recyclerView.isNestedScrollingEnabled = false
        // Padding is 12dp on the left and 10dp on the right, so each of the 3 columns is (width −
        // 22dp) / 3 wide and each cell is 6dp taller than it is wide.
        val leftSpace = StringUtil.dp2px(12f)
        val bottomSpace = StringUtil.dp2px(6f)
        val divider = StringUtil.dp2px(2f)
        val rightSpace = leftSpace - divider
        recyclerView.setPadding(leftSpace, 0, rightSpace, 0)
        val itemW = (mWidth - leftSpace - rightSpace) / spanCount
        val adapter = PhotoAdapter(this, mList, tipText, itemW, itemW + bottomSpace, divider, bottomSpace, itemW - divider,
                baseActivity, R.layout.item_photo_select, mList)
        adapter.defaultAddImg = defaultAddImg
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                // The mList index comes from getRealPosition(holder), not from the position
                // argument.
                val info = mList[adapter.getRealPosition(holder)]
                if (info.isAdd) {
                    val imagePicker = ImagePicker.getInstance()
                    imagePicker.isMultiMode = true
                    imagePicker.isCrop = false
                    imagePicker.isShowCamera = true
                    // Only the free slots can be picked: a limit of 9 with 4 chosen allows 5 more.
                    imagePicker.selectLimit = SELECT_LIMIT_NUM - getCurrentRealImgListSize()
                    baseActivity.startActivityForResult(Intent(baseActivity, MyImageGridActivity::class.java), requestCode)
                } else {
                    val images = ArrayList<ImageInfo>()
                    mList.filter { !it.isAdd }.forEach {
                        images.add(ImageInfo().apply {
                            thumbnailUrl = it.url
                            bigImageUrl = it.url
                        })
                    }
                    baseActivity.startActivity(Intent(baseActivity, MyImagePreviewActivity::class.java)
                            .putExtra(MyImagePreviewActivity.IMAGE_INFO, images)
                            .putExtra(MyImagePreviewActivity.CURRENT_ITEM, images.indexOfFirst { it.bigImageUrl == info.url }))
                }
            }
        })
        val manager = GridLayoutManager(baseActivity, spanCount)
        manager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration turns off the change fade when notifyDataSetChanged rebinds
        // cells.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * 依次上传还在本地的图片（已是 http 地址的不再上传），全部传完后发出 PhotoSelectEvent；一张失败就停下并提示
     */
    fun requestUploadPhoto(baseActivity: BaseActivity) {
        // Loading stays on through the whole chain and is turned off only at the end or on a
        // failure.
        baseActivity.setLoading(true)
        uploadNext(baseActivity, 0)
    }

    private fun uploadNext(baseActivity: BaseActivity, index: Int) {
        // The real list is recomputed on each step, and index counts positions in it.
        val realList = mList.filter { !it.isAdd }
        if (index >= realList.size) {
            // Two pictures give "url1,url2"; with no pictures photo is "" and the event is still
            // posted.
            photo = realList.joinToString(",") { it.url }
            baseActivity.setLoading(false)
            EventBus.getDefault().post(PhotoSelectEvent().apply {
                // The page's hashCode and the request code let subscribers tell which page and
                // which grid started the upload.
                eventType = baseActivity.hashCode().toString()
                requestCode = this@LayoutPhotoSelect.requestCode
                photo = this@LayoutPhotoSelect.photo
            })
            return
        }
        val item = realList[index]
        // The check ignores case, so "https" and "HTTP" addresses count as already uploaded and
        // are skipped.
        if (item.url.startsWith("http", true)) {
            uploadNext(baseActivity, index + 1)
            return
        }
        baseActivity.app().oss().upload(item.url, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onSuccess(fileName: String, filePath: String) {
                // The result is applied on the UI thread before moving on, so item.url and the
                // next step run on the main thread whatever thread the callback uses.
                baseActivity.runOnUiThread {
                    item.url = fileName
                    uploadNext(baseActivity, index + 1)
                }
            }

            // A failure ends the chain: photo is not updated and no event is posted.
            override fun onFail() {
                baseActivity.runOnUiThread {
                    baseActivity.setLoading(false)
                    showToast(baseActivity, "上传图片失败")
                }
            }
        })
    }
}
