// Stand-in for tbruyelle RxPermissions 2 (not served by any registry), on the platform's
// permission check and request. Granted permissions are answered at once. The others are asked
// for with Activity.requestPermissions through a headless fragment, whose
// onRequestPermissionsResult answers them. Where no permission screen exists (Robolectric: no
// activity handles the platform's REQUEST_PERMISSIONS intent) the request is still made with
// ActivityCompat.requestPermissions (a test sees it in ShadowActivity.getLastRequestedPermission)
// and the answer, on the next main-looper turn, is the grant state: what a test granted with
// ShadowApplication.grantPermissions comes back granted, the rest denied.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: Activity) {

    /** One Permission per name, in order; completes once all are answered. */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        val answers = arrayOfNulls<Permission>(permissions.size)
        val asking = ArrayList<Int>()
        permissions.forEachIndexed { i, name ->
            if (isGranted(name)) answers[i] = Permission(name, true) else asking.add(i)
        }
        if (asking.isEmpty()) {
            Observable.fromArray(*answers.requireNoNulls())
        } else {
            val result = PublishSubject.create<Permission>()
            val names = asking.map { permissions[it] }.toTypedArray()
            ask(names) { asked ->
                asked.forEachIndexed { k, p -> answers[asking[k]] = p }
                answers.forEach { result.onNext(it!!) }
                result.onComplete()
            }
            result
        }
    }

    /** true only if every permission is granted. */
    fun request(vararg permissions: String): Observable<Boolean> =
        requestEach(*permissions).toList().map { list -> list.all { it.granted } }.toObservable()

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun answer(name: String) = Permission(
        name, isGranted(name), ActivityCompat.shouldShowRequestPermissionRationale(activity, name)
    )

    private fun ask(names: Array<String>, done: (List<Permission>) -> Unit) {
        if (Build.VERSION.SDK_INT < 23) {
            done(names.map { answer(it) })
            return
        }
        val hasPermissionScreen = activity.packageManager
            .resolveActivity(Intent(ACTION_REQUEST_PERMISSIONS), 0) != null
        if (!hasPermissionScreen) {
            // Nobody will answer: the grant state stands, as if the user had closed the dialog.
            ActivityCompat.requestPermissions(activity, names, RequestFragment.REQUEST_CODE)
            Handler(Looper.getMainLooper()).post { done(names.map { answer(it) }) }
            return
        }
        val fragment = RequestFragment()
        fragment.onResult = { done(names.map { answer(it) }) }
        activity.fragmentManager.beginTransaction().add(fragment, RequestFragment.TAG).commitNow()
        fragment.requestPermissions(names, RequestFragment.REQUEST_CODE)
    }

    class RequestFragment : Fragment() {
        var onResult: (() -> Unit)? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == REQUEST_CODE) finish()
        }

        fun finish() {
            val callback = onResult ?: return
            onResult = null
            callback()
            if (isAdded) fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            const val TAG = "RxPermissionsStandIn"
            const val REQUEST_CODE = 42
        }
    }

    private companion object {
        const val ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
    }
}
