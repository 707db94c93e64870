/*
 * Binds PersonInfoBean rows in a RecyclerView. Each row shows the person's head icon, which opens
 * UserInfoActivity, and a status label that asks the activity to run requestJiedanShenhe for that
 * user. Rows are read from the separate list given to the constructor, not from the items handed
 * to BaseRecyclerAdapter, so positions are assumed to line up with list.
 */
package com.beldarix.helloapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

class YuedanPersonAdapter(private val activity: YuedanDetailActivity,list:ArrayList<PersonInfoBean>,layoutId: Int, items: List<PersonInfoBean>?) : BaseRecyclerAdapter<PersonInfoBean>(layoutId, items) {
    private val list=list
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // This throws if list has no entry at position.
            val info = list[position]
            val itemView = holder.itemView
            itemView.findViewById<CircleImageView>(R.id.header_icon_person_select).setCircleImageUrl(info.headIcon)
            // Each bind attaches a new listener that captures this row's info, replacing the one
            // from the holder's earlier row.
            itemView.findViewById<CircleImageView>(R.id.header_icon_person_select).setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    if (!activity.isFastClick()) {
                        UserInfoActivity.newInstance(activity.mContext, info.userId)
                    }
                }
            })
            // Status 0 gives the first label and 1 the second; any other value, for example 2 or
            // -1, gives the third.
            itemView.findViewById<TypeFaceTextView>(R.id.person_status_text).text=if(info.status==0) "待审核" else if(info.status==1)"已同意" else "已拒绝"
            // Only status 0 leaves the label enabled; a disabled view does not fire the listener
            // set below, so decided entries cannot be reviewed again.
            itemView.findViewById<TypeFaceTextView>(R.id.person_status_text).isEnabled=info.status==0
            // The label is shown only when activity.isAuthor is true.
            itemView.findViewById<TypeFaceTextView>(R.id.person_status_text).visibility=if(!activity.isAuthor) View.GONE else View.VISIBLE
            itemView.findViewById<TypeFaceTextView>(R.id.person_status_text).setOnClickListener(object :View.OnClickListener{
                override fun onClick(it: View?) {
                    if (!activity.isFastClick()) {
                        activity.requestJiedanShenhe(info.userId)
                    }
                }
            })
        }
    }
}
