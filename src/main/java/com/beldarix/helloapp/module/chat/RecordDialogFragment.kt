/*
 * Shows a dialog that hosts an AudioRecorderLayout and reports the finished recording through
 * EventBus. When recording ends, the listener posts a RecordEvent with the file path, the length
 * in whole seconds and a tag made from the host context's hash code, then dismisses the dialog.
 * The listener holds the fragment only weakly, so once the fragment is collected a finished
 * recording posts nothing. In onStart the root layout is measured and its height is passed to
 * setDialogHeight to size the dialog. newInstance stores type 0 in the arguments, and onCreate
 * reads it back.
 */
package com.beldarix.helloapp.module.chat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil

import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.record.AudioRecorderLayout

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

class RecordDialogFragment : BaseDialogFragment() {

    /**
     * This needs mView to be inflated already, because it searches that view tree for root_layout.
     */
    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    companion object {
        fun newInstance(): RecordDialogFragment {
            val fragment = RecordDialogFragment()
            val args = Bundle()
            args.putInt("type", 0)
            fragment.setArguments(args)
            return fragment
        }
    }

    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = getArguments()
        if (args != null) {
            type = args.getInt("type")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_record_dialog

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //如果view没有初始化
        if (!isInitView) return
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun onStart() {
        super.onStart()
        // Passing 0 for both specs means UNSPECIFIED with size 0, so measuredHeight becomes the
        // layout's natural content height.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    private fun initRecord() {
        mView.findViewById<AudioRecorderLayout>(R.id.record_layout).setAudioRecorderFinishListener(AudioRecorderListener(this))
    }

    override fun initView(mView: View) {
        initRecord()
    }

    private fun initData() {

    }

    /**
     * This is a nested class rather than an inner class, so it holds no hidden reference to the
     * fragment; the fragment is reachable only through the weak reference.
     */
    class AudioRecorderListener(recordDialogFragment: RecordDialogFragment) : AudioRecorderLayout.AudioRecorderFinishListener {

        private val weakReference: WeakReference<RecordDialogFragment> = WeakReference(recordDialogFragment)

        override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
            LogUtil.show("===============录音完成====" + audioSeconds + "========" + audioSeconds.toInt() + "=======" + audioFilePath, "record")

            val fragment = weakReference.get()
            fragment?.let {
                var event = RecordEvent()
                // The tag is the string form of the host context's hash code, which ties each
                // event to the context that showed the dialog.
                event.eventType = it.mContext.hashCode().toString()
                // A null path becomes an empty string, because the event fields are non-null.
                event.audioFilePath = audioFilePath ?: ""
                // toInt truncates toward zero, so 2.9 seconds is reported as 2 and anything under
                // one second is reported as 0.
                event.audioSeconds = audioSeconds.toInt()

                EventBus.getDefault().post(event)
                // Dismissal happens after the post, so subscribers receive the result even though
                // the dialog closes at once.
                it.dismiss()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        if (!this.isInitRoot) return

    }

    class RecordEvent {
        var eventType: String = ""
        var audioFilePath: String = ""
        var audioSeconds: Int = 0
    }

}
