package cn.beldarix.baseframe.widget.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * 列表用的 LinearLayoutManager
 */
class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context)
