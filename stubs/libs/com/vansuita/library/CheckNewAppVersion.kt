// Stand-in for CheckNewAppVersion (com.vansuita.library; not served by any registry): compares the
// app's own versionName with the store version given by the system property `cashday.store.version`
// (no property: no update). The update link is `cashday.store.url`, else the market page of the app.
// The result is delivered synchronously from execute().
package com.vansuita.library

import android.content.Context
import android.content.Intent
import android.net.Uri

class CheckNewAppVersion(private val context: Context) {
    private var listener: ITaskComplete? = null

    interface ITaskComplete {
        fun onTaskComplete(result: Result?)
    }

    class Result(private val context: Context, private val newVersion: Boolean, private val link: String) {
        fun hasNewVersion() = newVersion

        fun openUpdateLink() = context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun setOnTaskCompleteListener(listener: ITaskComplete) = apply { this.listener = listener }

    fun execute() {
        val own = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        val store = System.getProperty("cashday.store.version")
        val link = System.getProperty("cashday.store.url") ?: "market://details?id=${context.packageName}"
        listener?.onTaskComplete(Result(context, store != null && compare(store, own) > 0, link))
    }

    private fun compare(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }
}
