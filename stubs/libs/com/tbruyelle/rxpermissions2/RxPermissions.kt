// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2; not served by any registry): asks Android
// for the permissions and emits whether all were granted. Missing ones are requested through a
// headless support Fragment added under the tag RxPermissions.TAG, on the main thread.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {
    companion object {
        const val TAG = "RxPermissions"
    }

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PERMISSION_GRANTED }) {
            emitter.onNext(true)
            emitter.onComplete()
        } else Handler(Looper.getMainLooper()).post {
            val fm = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag(TAG) as? RxPermissionsFragment
                    ?: RxPermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
            fragment.ask(permissions) {
                emitter.onNext(it)
                emitter.onComplete()
            }
        }
    }
}

class RxPermissionsFragment : Fragment() {
    private var callback: ((Boolean) -> Unit)? = null

    fun ask(permissions: Array<out String>, callback: (Boolean) -> Unit) {
        this.callback = callback
        requestPermissions(permissions, 42)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        callback?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PERMISSION_GRANTED })
        callback = null
    }
}
