/*
 * Generic RecyclerView adapter that inflates one of two row layouts and passes each bound row to a
 * set of overridable hooks. onCreateViewHolder picks the layout by view type and wraps it with
 * getViewHolder. onBindViewHolder wires the click listeners, looks the item up by adapter position
 * and calls the hooks in a fixed order. The attached RecyclerView is kept between attach and
 * detach so click callbacks can report data positions rather than list positions.
 */
package cn.beldarix.baseframe.adapter

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

/**
 * 通用列表适配器
 * 子类按需覆写其中一种绑定方式：
 * getViewHolder + initView(holder, position)，initView(holder, position, info)，
 * initView(holder: ViewHolder, data, position)，convert(holder, item, position)，
 * convert(holder, item, list, position)
 * 列表直接引用调用方的 list，调用方改动 list 后 notify 即可
 */
abstract class BaseRecyclerAdapter<T>(
    @LayoutRes private val mItemLayoutId: Int,
    private val mDataList: List<T>?,
    // getItemViewType 返回 ITEM_VIEW_TYPE2 的行用这个布局
    @LayoutRes private val mItemLayoutId2: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Delegates to the primary constructor without a second layout, so mItemLayoutId2 stays 0 and
     * every row uses layoutId.
     */
    constructor(context: Context, @LayoutRes layoutId: Int, list: List<T>) : this(layoutId, list)

    /**
     * 搜索关键字，绑定时用来标出匹配文字
     */
    var keyWord: String = ""

    /**
     * The JVM setter is renamed because the property's default setter would have the same
     * signature as setOnItemClickListener below.
     */
    @set:JvmName("setItemClickListener")
    var onItemClickListener: OnItemClickListener? = null

    private var mIsLongClick = false

    private var mAttachedRecyclerView: RecyclerView? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * 打开后长按回调 onItemLongClickListener
     */
    fun setIsLongClick(isLongClick: Boolean) {
        mIsLongClick = isLongClick
    }

    /**
     * 数据中的位置：列表位置减去 HeaderRecyclerView 的头部数
     */
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        // adapterPosition is NO_POSITION while an update is pending or the row is gone, so the
        // layout position is the fallback. Example: with two headers reported, adapter position 5
        // gives data index 3; with no HeaderRecyclerView attached, nothing is subtracted.
        val position = if (holder.adapterPosition != RecyclerView.NO_POSITION) holder.adapterPosition else holder.layoutPosition
        val headerCount = (mAttachedRecyclerView as? HeaderRecyclerView)?.getHeaderCount() ?: 0
        return position - headerCount
    }

    open fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return RecyclerHolder(view)
    }

    open fun initView(holder: RecyclerView.ViewHolder, position: Int) {
    }

    open fun initView(holder: RecyclerView.ViewHolder, position: Int, info: T) {
    }

    open fun initView(holder: ViewHolder, data: T, position: Int) {
    }

    open fun convert(holder: RecyclerHolder, item: T?, position: Int) {
    }

    open fun convert(holder: RecyclerHolder, item: T, list: List<T>, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType isn't overridden here, so layout 2 is used only when a subclass returns
        // ITEM_VIEW_TYPE2 and a nonzero mItemLayoutId2 was given; type 2 with mItemLayoutId2 = 0
        // falls back to the first layout.
        val layoutId = if (viewType == ITEM_VIEW_TYPE2 && mItemLayoutId2 != 0) mItemLayoutId2 else mItemLayoutId
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return getViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Listeners are attached only if a listener exists at bind time. The lambdas read the
        // listener and the position at click time, so a replaced listener or a moved row is seen.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClickListener(getRealPosition(holder), holder)
            }
            if (mIsLongClick) {
                holder.itemView.setOnLongClickListener {
                    onItemClickListener?.onItemLongClickListener(getRealPosition(holder), holder)
                    // Returning true consumes the long press, so no click callback follows it.
                    true
                }
            }
        }
        // The position-only initView always runs. The item initViews run only for a non-null item.
        // convert with a nullable item runs for every RecyclerHolder, and the list form runs only
        // when the item exists. A default RecyclerHolder is also a ViewHolder, so it reaches
        // initView(holder, data, position) and both converts.
        initView(holder, position)
        // getOrNull turns a null list or an out-of-range position into null instead of throwing.
        val item = mDataList?.getOrNull(position)
        if (item != null) {
            initView(holder, position, item)
            if (holder is ViewHolder) {
                initView(holder, item, position)
            }
        }
        if (holder is RecyclerHolder) {
            convert(holder, item, position)
            if (item != null) {
                convert(holder, item, mDataList ?: emptyList(), position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList?.size ?: 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mAttachedRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clears the reference only when that same view detaches, so detaching a different
        // RecyclerView keeps the current one.
        if (mAttachedRecyclerView === recyclerView) {
            mAttachedRecyclerView = null
        }
    }

    /**
     * 未覆写 getViewHolder 时行的ViewHolder（RecyclerHolder）
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)

        /**
         * Empty default, so implementers need only the click callback; it is called only after
         * setIsLongClick(true).
         */
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        }
    }

    companion object {
        /**
         * 第二种行布局的类型（构造时传入 layoutId2）
         */
        const val ITEM_VIEW_TYPE2 = 2
    }
}
