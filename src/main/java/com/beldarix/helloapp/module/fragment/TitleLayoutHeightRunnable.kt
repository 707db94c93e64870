/*
 * Stores the measured height of rootView's category header layout in the fragment. The height
 * reads as 0 before layout, so this must run after a layout pass.
 */
package com.beldarix.helloapp.module.fragment

import android.view.View
import android.widget.LinearLayout
import com.beldarix.helloapp.R

class TitleLayoutHeightRunnable(private val rootView: View,
                                private val fragment: GoodsXiadanFragment) : Runnable {

    override fun run() {
        fragment.titleLayoutHeight = rootView.findViewById<LinearLayout>(R.id.title_tip_text_waimai_layout).height
    }
}
