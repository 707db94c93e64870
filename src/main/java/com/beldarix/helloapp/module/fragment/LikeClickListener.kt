/*
 * Click handler that calls requestLike on the adapter's baseActivity with 0, the item id, the
 * TypeFaceTextView found under rootView and the event type.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

class LikeClickListener(private val rootView: View, private val eventType: String, private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(it: View) {
        //动态点赞
        adapter.baseActivity.requestLike(0, info.id, rootView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part), eventType)
    }


}
