/*
 * Shows a contacts list screen that is reached only after the READ_CONTACTS permission is granted.
 * `newInstance` asks for the permission, then opens the screen with a header title. On start,
 * `getContacts` reads the device contacts into a JSON array of name and phone pairs. That JSON is
 * passed to `requestRecordChat`, which switches the screen to its no-data view. The same
 * read-and-request path runs again on `retry`. `initMainRecyclerAdapter` wires the list adapter,
 * click handling, divider and layout manager onto the `HeaderRecyclerView` inside the
 * `SmartRefreshLayout`.
 */
package com.beldarix.helloapp.module.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ContactBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.google.gson.Gson
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 通讯录列表
 */
class TongxunluListActivity : AppBaseActivity() {

    /**
     * Created in `initView` by `initMainRecyclerAdapter` and bound to `mList`; being lateinit, it
     * must not be read before `initView` runs.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Filled from the launching intent in `onCreate` and written into the header's `biaoti_text`
     * view by `initView`.
     */
    private var title = ""
    private val mList = ArrayList<BaseDataBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `newInstance` always puts this extra, defaulting to "通讯录", so it must be read before
        // `initView` uses `title`.
        title = intent.getStringExtra("title")
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .init()

        // The status bar is made transparent with `fitsSystemWindows(false)`, so content draws
        // beneath it. On KITKAT and later, the header is pushed down by the status bar height;
        // below that, the margin is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }

        findViewById<RelativeLayout>(R.id.header_layout).viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title

        mAdapter = initMainRecyclerAdapter(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mContext.initSrlRecycler(
            findViewById<SmartRefreshLayout>(R.id.srl),
            findViewById<HeaderRecyclerView>(R.id.recycler_view),
            false
        )
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {   //下拉刷新
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { //上拉加载
        }

        initData()
    }

    /**
     * Repeats the contact read and request, but unlike `initData` it does not call `showLoading`
     * first.
     */
    override fun retry() {
        super.retry()
        requestRecordChat(getContacts())
    }

    private fun initData() {
        showLoading()
        requestRecordChat(getContacts())
    }

    override fun onResume() {
        super.onResume()
    }

    private fun sendSms(phone: String) {
    }

    //获取通讯录列表
    private fun getContacts(): String {
        // 获取手机联系人
        val uri = ContactsContract.Contacts.CONTENT_URI
        // With a null projection, selection and sort order, this returns every column of every
        // contact. `managedQuery` hands the cursor's lifecycle to the activity.
        val cursor = managedQuery(uri, null, null, null, null)
        val list = ArrayList<ContactBean>()

        LogUtil.show("=============" + Gson().toJson(list), "phone")
        while (cursor!!.moveToNext()) {
            val name = cursor.getString(
                cursor.getColumnIndex(
                    ContactsContract.PhoneLookup.DISPLAY_NAME
                )
            )

            // HAS_PHONE_NUMBER is turned into the text "true" or "false" and then parsed back. For
            // example, "1" becomes "true" and then true, while "0" becomes "false" and then false.
            var has_number = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.HAS_PHONE_NUMBER));
            //获取联系人的ID
            val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            has_number = if (has_number.equals("1", ignoreCase = true))
                "true"
            else
                "false"

            var phone = ""

            // Only contacts flagged as having a number trigger a second query, on the Phone table
            // filtered by this contact's id.
            if (java.lang.Boolean.parseBoolean(has_number)) {
                //根据查询条件获取联系人的电话
                val phones: Cursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null
                )
                // Each row overwrites `phone`, so the contact's last number wins. A contact with
                // two numbers keeps the second one, and a contact with none keeps "".
                while (phones.moveToNext()) {
                    //电话号码
                    phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                }
                phones.close();
            }
            // Spaces are stripped before validation, so "138 1234 5678" is checked as
            // "13812345678".
            phone = phone.replace(" ", "")
            // Only contacts whose cleaned number passes `StringUtil.isPhoneNo` are added to the
            // list; the rest are dropped silently.
            if (StringUtil.isPhoneNo(phone)){
                LogUtil.show("===========" + phone + "=======================" + name, "phone")

                val bean = ContactBean();
                bean.name = name
                bean.phone = phone

                list.add(bean)
            }
        }

        LogUtil.show("=============" + Gson().toJson(list), "phone")

        // Because the activity manages the cursor from `managedQuery`, it is closed here only on
        // versions below ICE_CREAM_SANDWICH.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cursor.close()
        }

        // The result is a JSON array of `ContactBean`, or "[]" when no contact qualifies.
        return Gson().toJson(list)
    }

    /**
     * Switches the screen to the no-data view through `setNoDataView`.
     */
    private fun requestRecordChat(phone: String) {
        setNoDataView()
    }

    private fun requestGetSms(phone: String) {
    }

    /**
     * ACTION_SENDTO with an "smsto:" URI opens a messaging app with the number filled in, and the
     * "sms_body" extra pre-fills the message text.
     */
    private fun sendSmsWithBody(context: Context, number: String, body: String) {
        val sendIntent = Intent(Intent.ACTION_SENDTO)
        sendIntent.setData(Uri.parse("smsto:" + number))
        sendIntent.putExtra("sms_body", body)
        context.startActivity(sendIntent)
    }

    companion object {
        /**
         * The activity is started only from the grant callback. Both denial callbacks show the
         * same dialog pointing the user to the app's permission settings.
         */
        fun newInstance(mContext: BaseActivity, title: String = "通讯录") {
            StringUtil.requestPermissions(
                mContext,
                object : BasePermission {
                    override fun grantPermission(name: String) {// 同意
                        mContext.startActivity(
                            Intent(
                                mContext,
                                TongxunluListActivity::class.java
                            ).putExtra("title", title)
                        )
                    }

                    override fun deniedAskPermission(name: String) {// 拒绝 再次询问
                        mContext.showPermissionDialog("需要访问 \"手机联系人\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {// 不再询问的弹框
                        mContext.showPermissionDialog("需要访问 \"手机联系人\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }
                },
                Manifest.permission.READ_CONTACTS
            )
        }
    }

    /**
     * Builds the adapter over `list` with the `item_person_list` row layout, then sets a vertical
     * `LinearLayoutManager`, a divider and the adapter on `recyclerView`.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(
            R.layout.item_person_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val root = holder.itemView
                    val data = list[position]
                    root.findViewById<TypeFaceTextView>(R.id.name_person).text = "通讯录好友XXX"
                    root.findViewById<TypeFaceTextView>(R.id.sign_person).text = "通讯录好友XXX"
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                // Taps that `isFastClick` reports as too quick are dropped before any handling.
                if (baseActivity.isFastClick()) return
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // The divider uses the `gray_e1` colour, is inset `dp_12` on both sides, is `dp_05` thick
        // and is not drawn after the last row.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
            .setColorResource(R.color.gray_e1)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setSpan(R.dimen.dp_05)
            .setShowLastLine(false)
            .build()
        recyclerView.addItemDecoration(itemDecoration)
        //解决局部刷新闪烁
        recyclerView.itemAnimator!!.changeDuration = 0

        recyclerView.layoutManager = manager                                     //设置布局形式
        recyclerView.setAdapter(mAdapter)                                             //设置适配器
        return mAdapter
    }
}
