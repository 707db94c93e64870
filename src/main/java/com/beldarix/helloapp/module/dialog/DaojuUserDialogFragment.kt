/*
 * Shows a centered dialog with a title, an image, body text and a user's avatar and name, and
 * hands that user's id to the owner's listener on confirm. newInstance packs the values into the
 * arguments Bundle, onCreate copies them into fields, and initView binds them to the views and
 * wires the buttons. A PublishEvent of type 6, delivered on the main thread, swaps in a new user
 * and refreshes the avatar and name, so confirm reports whichever user was set last.
 */
package com.beldarix.helloapp.module.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURL

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.FriendListActivity
import com.beldarix.helloapp.module.chat.PublishEvent

import kotlinx.android.synthetic.main.fragment_dialog_daoju_user.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DaojuUserDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * Every value goes through the arguments Bundle so it survives fragment recreation;
         * isCancel defaults to true, which lets outside taps and Back close the dialog.
         */
        fun newInstance(title: String, content: String, imgResource: String, headIcon: String, nickName: String, userId: Int, isCancel: Boolean = true) = DaojuUserDialogFragment().apply {
            arguments = Bundle().apply {
                putString("content", content)
                putString("imgResource", imgResource)
                putString("title", title)
                putString("nickName", nickName)
                putString("headIcon", headIcon)
                putBoolean("isCancel", isCancel)
                putInt("userId", userId)
            }
        }
    }

    /**
     * Starts from the arguments, may be replaced by a later type 6 event, and is the value confirm
     * passes to the listener.
     */
    private var userId:Int = 0

    private var content = ""
    private var isCancel = true
    private var title = ""
    private var imgResource = ""
    private var headIcon = ""
    private var nickName = ""

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in newInstance exactly, or the field receives the Bundle's
        // default instead.
        arguments?.let {
            content = it.getString("content")
            title = it.getString("title")
            imgResource = it.getString("imgResource")
            headIcon = it.getString("headIcon")
            nickName = it.getString("nickName")
            isCancel = it.getBoolean("isCancel")
            userId = it.getInt("userId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_daoju_user
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root at most once: only when the view exists, the fragment is visible and
        // isInitRoot reports it is not yet built.
        if (this.isInitView()
            && isVisibleToUser
        ) {
            if (!this.isInitRoot()) {
                this.initRootLayout()
                this.initData()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView

    }
    override fun onStart() {
        super.onStart()
        // Measuring with 0 specs (UNSPECIFIED) gives the content's natural height, which is then
        // used as the window height so the dialog wraps its content.
        mView.root_layout.measure(0, 0)
        val height = mView.root_layout.measuredHeight
        setDialogHeight(
            height,
            Gravity.CENTER,
            -1,
            android.R.style.Animation_Dialog
        )
    }
    private fun initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        // Events that arrive before the root is built are ignored, since the views they would
        // update may not exist yet.
        if (this.isInitRoot()) {
            when (event.type) {
                // Type 6 carries the ate fields that become the current user; other types change
                // nothing.
                6 -> {
                    userId = event.ateId
                    nickName = event.ateName
                    headIcon = event.ateHeadIcon

                    mView.header_icon_img.setCircleImageUrl(headIcon)
                    mView.name_text.text = nickName
                }
            }

        }
    }
    override fun initView(mView: View) {

        LogUtil.show("========initview", "height")
        mView.apply {
            // isCancel controls both outside-touch cancelling and the Back handling below.
            dialog.setCanceledOnTouchOutside(isCancel)
            dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Returning true consumes Back only when the dialog is not cancelable;
                    // otherwise Back gets its default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK    // 拦截返回键
                            && !isCancel
                }
            })
            back_img.setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View?) {
                    // Repeat taps within the debounce window are dropped, so dismiss is not called
                    // twice.
                    if(!FastClickUtil.isFastClick()){
                        dismiss()
                    }
                }
            })
            header_layout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View?) {
                    // Same debounce guard before opening the friend list with the flags given.
                    if(!mContext.isFastClick()){
                        FriendListActivity.newInstance(mContext, "", false, true, true)
                    }
                }
            })


            title_text.text = title


            mView.img_photo.setImageURL(imgResource)

            content_text.text = content
            header_icon_img.setCircleImageUrl(headIcon)
            name_text.text = nickName

            confirm_text.apply {
                setOnClickListener {
                    // The listener is optional; when set it receives the current userId, which
                    // reflects the last type 6 event if one arrived.
                    mOnDismissListener?.onDismissClick(userId)
                    dismiss()
                }
            }

        }


    }



    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()

    }
}
