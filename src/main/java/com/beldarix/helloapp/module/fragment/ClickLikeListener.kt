/*
 * Click handler for a row's like control. It passes the item id, the like-count text view and the
 * event type to the adapter activity's requestLike.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

class ClickLikeListener(private val rootView:View, private val eventType: String, private val owner: DongtaiMainRecyclerAdapter, private val info: DataInfoBean) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // The text view is looked up under rootView at click time, not taken from the clicked
        // view.
        owner.baseActivity.requestLike(0,
            info.id, rootView.findViewById<TypeFaceTextView>(R.id.dianzan_text_bot), eventType)
    }
}
