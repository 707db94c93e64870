/*
 * Switches the fragment's vertical paging off when a touch goes down and back on when it is
 * released or cancelled.
 */
package com.beldarix.helloapp.module.fragment

import android.view.MotionEvent
import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean

class MainRecyclerTouchListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean):View.OnTouchListener{
    // Block vertical paging while the item is being touched
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action== MotionEvent.ACTION_DOWN){
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }
        // CANCEL counts too, otherwise paging would stay locked if the gesture is taken away.
        if (event.action== MotionEvent.ACTION_UP||event.action== MotionEvent.ACTION_CANCEL){
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }
        // Returning false leaves the event unconsumed, so click handling still runs.
        return false
    }
}
