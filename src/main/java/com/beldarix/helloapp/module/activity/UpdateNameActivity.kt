/*
 * Lets the user edit either the nickname or the profile intro, chosen by the isUpdateSign extra.
 * onCreate reads the extras, and initView then sets the header margin, labels, hint and input
 * filters for that mode, wires the confirm button and prefills the current value. On confirm the
 * nickname must not be empty, the keyboard is hidden, and requestUpdateName calls the matching
 * HttpClient endpoint for mContext.userID. When the call succeeds, it posts an
 * UpdateUserInfoActivity.UpdateEvent carrying the submitted text, with type 2 for the intro or 0
 * for the nickname, and then finishes. The mode stays fixed for the life of the screen, so the
 * labels, the check and the endpoint always agree.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

class UpdateNameActivity : AppBaseActivity() {
    companion object {
        /**
         * isUpdateSign defaults to false, so a caller that passes only a name opens the nickname
         * editor.
         */
        fun newInstance(mContext: Context, name: String, isUpdateSign: Boolean = false) {
            val intent = Intent(mContext, UpdateNameActivity::class.java).putExtra("name", name).putExtra("isUpdateSign", isUpdateSign)
            mContext.startActivity(intent)
        }
    }

    private var isUpdateSign = false
    override fun getLayoutId(): Int = R.layout.activity_update_name

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)


    private var name = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always puts the "name" extra, and this value is the text prefilled into the
        // editor.
        name = intent.getStringExtra("name")
        // The field's initial false is the fallback when the extra is absent.
        isUpdateSign = intent.getBooleanExtra("isUpdateSign", isUpdateSign)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        //设置状态栏
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        //设置透明状态栏，实际上还是会有入侵的，所以需要给状态栏下面一个顶部的控件设置属性
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)//获得状态栏高度
        } else 0
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, statusHeight, 0, 0)

        if (isUpdateSign) {
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "修改简介"
            findViewById<TypeFaceTextView>(R.id.tip_text).text = "用戶简介"
            findViewById<TypeFaceEditText>(R.id.name_edit).hint = "请输入简介"
            // Intro mode blocks emoji and caps input at 200 characters, and it keeps whatever line
            // settings the layout gives the field.
            findViewById<TypeFaceEditText>(R.id.name_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(200))
        } else {
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "修改昵称"
            findViewById<TypeFaceTextView>(R.id.tip_text).text = "用戶昵称"
            findViewById<TypeFaceEditText>(R.id.name_edit).hint = "请输入昵称"
            // Nickname mode uses a single line of plain text with emoji blocked and at most 16
            // characters.
            findViewById<TypeFaceEditText>(R.id.name_edit).maxLines = 1
            findViewById<TypeFaceEditText>(R.id.name_edit).inputType = InputType.TYPE_CLASS_TEXT
            findViewById<TypeFaceEditText>(R.id.name_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(16))
        }


        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // This local name shadows the field: it holds the edited text, not the value
                // passed in.
                val name = findViewById<TypeFaceEditText>(R.id.name_edit).text.toString()
                // Only the nickname must be non-empty, so an empty intro is still sent as it is.
                if (!isUpdateSign && name.isEmpty()) {
                    showToast("昵称不能为空")
                } else {
                    AppUtil.hideInput(this)
                    requestUpdateName(name)
                }

            }
        }

        // setText runs the filters set above, so a 20-character nickname passed in shows only its
        // first 16 characters.
        findViewById<TypeFaceEditText>(R.id.name_edit).setText(name)
        // The cursor goes after the last character, measured after the filters have trimmed the
        // text.
        findViewById<TypeFaceEditText>(R.id.name_edit).setSelection(findViewById<TypeFaceEditText>(R.id.name_edit).text.length)
        initData()
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, including when finish
        // follows a successful save.
        AppUtil.hideInput(this)
    }

    private fun initData() {

    }

    private fun requestUpdateName(name: String) {
        // The loading state is switched back off inside next when the call succeeds.
        setLoading(true)
        if (isUpdateSign) {
            mContext.addSub().add(
                    HttpClient.create().updateUserInfoSign(mContext.userID, name)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<String>(mContext, this@UpdateNameActivity) {
                                override fun next(t: BaseResponse<String>) {
                                    setLoading(false)
                                    val event = UpdateUserInfoActivity.UpdateEvent()
                                    event.name = name
                                    // Type 2 tells listeners that the intro changed; the nickname
                                    // branch uses 0.
                                    event.type = 2
                                    EventBus.getDefault().post(event)
                                    // The screen closes only after the event is posted, so
                                    // listeners are told before the user is taken back.
                                    finish()
                                }
                            })
            )
        } else
            mContext.addSub().add(
                    HttpClient.create().updateUserInfoName(mContext.userID, name)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<String>(mContext, this@UpdateNameActivity) {
                                override fun next(t: BaseResponse<String>) {
                                    setLoading(false)
                                    val event = UpdateUserInfoActivity.UpdateEvent()
                                    event.name = name
                                    // Type 0 marks a nickname change, and name carries the
                                    // submitted text.
                                    event.type = 0
                                    EventBus.getDefault().post(event)
                                    finish()
                                }
                            })
            )
    }
}
