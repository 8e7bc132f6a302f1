// Stand-in for Anko (org.jetbrains.anko; not served by any registry): only the helpers the app calls,
// done on Android's own classes (Intent, Bundle, AlertDialog, system services, PreferenceManager).
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import android.view.View
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

fun bundleOf(vararg params: Pair<String, Any?>): Bundle = Bundle().apply {
    // In this stub, Byte, Short, Char and primitive arrays reach putSerializable rather than their
    // typed put methods, and a CharSequence that is not a String, Parcelable or Serializable
    // throws, unlike Anko's bundleOf, which handles each of these with its own Bundle call.
    for ((key, value) in params) when (value) {
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        is Double -> putDouble(key, value)
        is Boolean -> putBoolean(key, value)
        is String -> putString(key, value)
        is Parcelable -> putParcelable(key, value)
        is Serializable? -> putSerializable(key, value)
        else -> throw IllegalArgumentException("bundleOf: unsupported type for $key")
    }
}

/** Collects the dialog's parts; [dialog] is the shown dialog once [show] has run. */
class AlertBuilder(ctx: Context, message: String?, title: String?) {
    private val builder = AlertDialog.Builder(ctx).setMessage(message).setTitle(title)
    var dialog: DialogInterface? = null

    fun cancellable(value: Boolean) { builder.setCancelable(value) }
    fun customView(view: View) { builder.setView(view) }
    fun positiveButton(textRes: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(textRes) { d, _ -> onClicked(d) }
    }
    fun negativeButton(textRes: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(textRes) { d, _ -> onClicked(d) }
    }
    fun show(): AlertDialog = builder.show().also { dialog = it }
}

fun Context.alert(message: Int, title: Int, init: AlertBuilder.() -> Unit) =
        alert(getString(message), getString(title), init)

fun Context.alert(message: String? = null, title: String? = null, init: AlertBuilder.() -> Unit) =
        AlertBuilder(this, message, title).apply(init)

val Context.notificationManager get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
val Context.telephonyManager get() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
val Context.clipboardManager get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
val Context.defaultSharedPreferences: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(this)
