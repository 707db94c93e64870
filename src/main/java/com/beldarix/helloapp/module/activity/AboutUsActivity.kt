/*
 * Shows an app information screen: a header below the status bar, the installed version name, and
 * click targets for two agreements, copying an email address, dialing a number, opening a website,
 * a licence screen, market rating and a manual update check. Every listener first checks a
 * fast-click guard and does nothing while it reports true. The update check flows from
 * requestUpgrade, which fetches a record whose content string getUpgradeExt parses as JSON, to
 * checkAndroidO, which compares versions and either starts the download or asks for install
 * permission. When that permission screen returns RESULT_OK for request code 10012,
 * onActivityResult calls requestUpgrade again.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseRequestUtil
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.UpgradeInfoBean
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.download.MyService
import cn.beldarix.baseframe.widget.download.UpdateAppUtils2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.guide.XieyiActivity

import kotlinx.android.synthetic.main.activity_about_us.*

import rx.android.schedulers.AndroidSchedulers

class AboutUsActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen with a bare Intent and no extras; a non-Activity context would also
         * need FLAG_ACTIVITY_NEW_TASK, which is not added here.
         */
        fun newInstance(mContext: Context){
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView touches the layout's views, so it runs after super.onCreate rather than before.
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        // The status bar is made transparent and windows do not fit system windows, so content
        // draws under the status bar; the margin set just below compensates for that.
        immersionBar.
                statusBarDarkFont(false).
                fitsSystemWindows(false).
                transparentStatusBar().
                init()

        // The status bar height becomes the header's top margin, for example 72 px pushes the
        // header down 72 px; below KitKat the margin is 0.
        var statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(header_layout,0,statusHeight,0,0)



        biaoti_text.text  = "关于我们"
        // The installed versionName gets a "V" prefix, so 1.2.3 displays as V1.2.3.
        banbenhao.text = "V" + packageManager.getPackageInfo(packageName, 0).versionName


        //用户协议
        yonghuxieyi.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!isFastClick()){
                    // Passes 0 plus the label's own text as the title; the privacy listener below
                    // passes 1 with its own label, so the integer picks which agreement opens.
                    XieyiActivity.newInstance(mContext,0,yonghuxieyi.text.toString())
                }
            }
        })

        //隐私协议
        yinsixieyi.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!isFastClick()){
                    XieyiActivity.newInstance(mContext,1,yinsixieyi.text.toString())
                }
            }
        })

        //官方邮箱
        guanfangyouxiang_layout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!isFastClick()){
                    // Copies whatever text the email view currently displays, so changing that
                    // text changes what is copied.
                    StringUtil.copy(mContext,guanfangyouxiang.text.toString(),"邮箱已复制")
                }
            }
        })



        //违法举报
        weifajubao.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!isFastClick()){
                    // The number dialed is read from the displayed text, not from a constant.
                    StringUtil.callPhoneToActivity(mContext, weifajubao_text.text.toString())
                }
            }
        })


        //官方网站
        guanfangwanzhan_layout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!isFastClick()){
                    try {
                        var url = guanfangwanzhan.text.toString()
                        if (!url.startsWith("http",true)){
                            url = "http://" + url
                        }
                        val uri = Uri.parse(url)
                        val it = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(it)
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToast(this@AboutUsActivity,"链接地址错误")
                    }
                }
            }
        })


        //营业执照
        yingyezhizhao.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!AppUtil.isFastClick()){
                    YingyezzTipActivity.newInstance(mContext)
                }
            }
        })


        //去评分
        qupingfen_text.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!isFastClick()){
                    StringUtil.goToMarket(mContext)
                }
            }
        })

        //检查更新
        banben_layout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!isFastClick()){
                    requestUpgrade()
                }
            }
        })

        initData()

    }




    private fun initData(){
    }

    //解析升级信息
    private fun getUpgradeExt(json: String?):UpgradeInfoBean ?{
        // Returns null for null or empty input, for text not starting with "{", and when Gson
        // throws, so callers must treat null as no update data.
        var result :UpgradeInfoBean ?=null
        if (!json.isNullOrEmpty()){
            if (json!!.startsWith("{")){
                try {
                    result = Gson().fromJson(json,object : TypeToken<UpgradeInfoBean>(){}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return result
    }
    private fun requestUpgrade() {
        // Loading is switched on before the request; both callbacks hand the activity to
        // BaseRequestUtil helpers before doing anything else.
        setLoading(true)
        // The subscription is registered with mContext.addSub(), and results are observed on the
        // main thread because checkAndroidO shows toasts and dialogs.
        mContext.addSub().add(HttpClient.create()
                .getXieyi(-10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<XieyiBean>(mContext, this) {
                    override fun next(t: BaseResponse<XieyiBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext,this@AboutUsActivity, null,1)
                        var bean = t.data
                        // A missing bean or empty content ends the check silently, with no
                        // up-to-date toast.
                        if (bean!=null && !bean.content.isNullOrEmpty()){
                            try {
                                val uploadInfoEntify = getUpgradeExt(bean.content)
                                if (uploadInfoEntify != null) {
                                      checkAndroidO(uploadInfoEntify)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext,this@AboutUsActivity, errorInfo, null,1)
                    }
                }))

    }

    @SuppressLint("NewApi")
    private fun checkAndroidO(upgradeInfo: UpgradeInfoBean) {

        Log.e("version","softType----" + upgradeInfo.softType + "\nversionCode----" + packageManager.getPackageInfo(packageName, 0).versionCode)

        // The server's softType is compared with the installed versionCode: 15 against 14 starts
        // the update path, while 14 against 14 counts as current and shows the latest-version
        // toast.
        if (upgradeInfo.softType > packageManager.getPackageInfo(packageName, 0).versionCode) {
            // From Android O on, installing a downloaded APK needs the per-app unknown-sources
            // permission, so it is checked before any download starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val installFlag = packageManager.canRequestPackageInstalls()
                if (installFlag) {
                    // The download service is started only when it is not already running, so
                    // repeated checks do not launch it twice.
                    if (!AppUtil.isServiceRunning(mContext, MyService::class.java.name))
                        startService(Intent(mContext, MyService::class.java))
                    // Builds the updater from the server record; the version code, name, download
                    // URL, description and force flag all come from upgradeInfo.
                    UpdateAppUtils2.from(this)
                            .checkBy(1002)
                            .serverVersionCode(upgradeInfo.softType)
                            .serverVersionName(upgradeInfo.version)
                            .apkPath(upgradeInfo.downloadUrl)
                            .showNotification(true)
                            .updateInfo(upgradeInfo.description)
                            .downloadBy(1003)
                            .isForce(upgradeInfo.isForceUpdating)
                            .update()
                } else {
                    // The third argument is the negation of isForceUpdating, so a forced update
                    // passes false here.
                    var sanfangTipDialogFragment =
                            AppTipDialogFragment.newInstance("升级新版本安装应用需要打开未知来源权限，请去设置中开启权限",true,!upgradeInfo.isForceUpdating)
                    sanfangTipDialogFragment.mOnDismissListener =
                            object : BaseDialogFragment.OnDismissListener{
                                override fun onConfirmClick() {
                                    val packageURI = Uri.parse("package:$packageName")
                                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                                    // Opens this app's unknown-sources settings page; 10012 is the
                                    // request code that onActivityResult matches to retry the
                                    // check.
                                    startActivityForResult(intent, 10012)
                                }
                            }

                    sanfangTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            } else {
                // Below O there is no install-permission check and the same service start and
                // updater chain run directly; keep this copy in step with the O branch when
                // changing either.
                if (!AppUtil.isServiceRunning(mContext, MyService::class.java.name))
                    startService(Intent(mContext, MyService::class.java))
                UpdateAppUtils2.from(this)
                        .checkBy(1002)
                        .serverVersionCode(upgradeInfo.softType)
                        .serverVersionName(upgradeInfo.version)
                        .apkPath(upgradeInfo.downloadUrl)
                        .showNotification(true)
                        .updateInfo(upgradeInfo.description)
                        .downloadBy(1003)
                        .isForce(upgradeInfo.isForceUpdating)
                        .update()
            }
        } else {
            showToast(mContext, "当前已是最新版本")
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check is retried only for request code 10012 with RESULT_OK; any other result leaves
        // the user without a new prompt.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10012){
                requestUpgrade()
            }
        }
    }
}
