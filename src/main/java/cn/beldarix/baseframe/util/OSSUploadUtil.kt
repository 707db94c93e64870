/*
 * Each function only delegates to its extension counterpart, so behavior, threading and errors are
 * those of the extension. upload returns the OSS async task from client.upload, which the caller
 * may keep.
 */
package cn.beldarix.baseframe.util

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

/**
 * OSSUtils 中扩展函数的 app(ctx)、oss(app)、upload(client, ...) 调用形式
 */
fun app(context: BaseActivity): App = context.app()

fun oss(app: App): OSSClient = app.oss()

fun upload(client: OSSClient, filePath: String, dirs: String, callback: OSSUploadProgressCallback): OSSAsyncTask<PutObjectResult> =
    client.upload(filePath, dirs, callback)
