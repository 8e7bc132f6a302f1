/*
 * Collects app-wide helpers as top-level functions for toasts, locale-aware string formatting,
 * logging, view visibility, clipboard, notification cancelling and a network reachability probe.
 * The shared state is the set of top-level vals read from App when this file's class is first
 * initialised, so App's context, prefs and database must be ready before any helper here is used.
 * The formatting helpers pick the locale from the current configuration and pass it to
 * String.format. Every text report overload ends in the single-argument report, which shows a long
 * toast.
 */
package earn.cashday.money.extensions

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.util.Pair
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.crashlytics.android.Crashlytics

import earn.cashday.money.App
import earn.cashday.money.R

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Random

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import org.apache.commons.lang3.StringEscapeUtils
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.internals.AnkoInternals

val appContext = App.context
val appRes = App.context.resources
val appPrefs = App.prefs
val dao = App.database.provideTaskDao()
/**
 * Drawn once at initialisation, so it keeps the same value from 0 to 4 for the whole process.
 */
val randomize = Random().nextInt(5)

/**
 * Logs at error level with the receiver's toString as the tag and returns the receiver, so it can
 * sit inside a call chain.
 */
fun <T : Any> T.log(text: String = "", throwable: Throwable? = null): T {
    Log.e(toString(), text, throwable)
    return this
}

/**
 * Uses the tag string itself as the receiver, so its toString becomes the log tag.
 */
fun log(tag: String, text: String) = tag.log(text)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun report(message: Int) {
    report(appContext.getString(message))
}

/**
 * Formats with the first configured locale on API 24 and later, otherwise the legacy single
 * locale. The formatted text then resolves to the non-vararg overload, which shows the toast.
 */
fun report(message: String, vararg params: Any?) {
    val locale =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            //noinspection deprecation
            appRes.configuration.locales[0]
        else
            appContext.resources.configuration.locale
    "LOCALE".log("Current: $locale")

    val formattedMessage = String.format(locale, message, *params)
    report(formattedMessage)
}

@JvmName("reportRes") fun Int.report() = report(this)

@JvmName("reportText") fun String.report() = report(this)

fun report(message: String) {
    Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
}

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

@Suppress("DEPRECATION")
fun String.withHtml(): Spanned {
    return if (Build.VERSION.SDK_INT >= 24)
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    else
        Html.fromHtml(this)
}

/**
 * Runs the block and always returns true, for callbacks that must return a Boolean.
 */
fun consume(f: () -> Unit): Boolean {
    f()
    return true
}

fun retrieveString(@StringRes resId: Int): String {
    return appContext.getString(resId)
}

@JvmName("retrieveRes") fun Int.retrieveString() = retrieveString(this)

/**
 * Chooses the locale the same way as report, so a resource such as "%1$d tasks" with 3 yields "3
 * tasks".
 */
fun retrieveString(@StringRes resId: Int, vararg params: Any?): String {
    val locale =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            //noinspection deprecation
            appRes.configuration.locales[0]
        else
            appContext.resources.configuration.locale

    val string = appContext.getString(resId)
    return String.format(locale, string, *params)
}

private inline fun <reified T : Activity> Activity.startActivityWithOptions(
    vararg sharedViews: Pair<View, String>
) {
    val intent = Intent(this, T::class.java)
    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, *sharedViews)
    ActivityCompat.startActivity(this, intent, options?.toBundle())
}

private inline fun <reified T : Activity> Activity.startActivityWithFinish(
    vararg params: kotlin.Pair<String, Any?>
) {
    AnkoInternals.internalStartActivity(this, T::class.java, params)
    finish()
}

private inline fun <reified T : Fragment> newInstance(vararg params: kotlin.Pair<String, Any?>): T {
    val fragment = T::class.java.newInstance()
    fragment.arguments = bundleOf(*params)
    return fragment
}

@JvmName("appendCode") fun appendCurrencyCode(text: String, code: String) = text.appendCurrencyCode(code)

fun String.appendCurrencyCode(code: String): String {
    // Prefixes a backslash and unescapes the result as a Java escape, so a code such as u0041
    // becomes the single character A, which is appended to the text.
    val unescapedCode = StringEscapeUtils.unescapeJava("\\" + code)
    return this + unescapedCode
}

/**
 * Probes reachability by opening a TCP socket, within 1500 ms on the default dispatcher, to a host
 * and port read from system properties with built-in defaults. Any IOException, including a
 * timeout, yields false.
 */
suspend fun isNetworkConnectionAvailable(): Deferred<Boolean> = GlobalScope.async(Dispatchers.Default) {
    val timeoutMs = 1500
    try {
        val sock = Socket()
        val sockAddress = InetSocketAddress(System.getProperty("cashday.probe.host", "8.8.8.8"), Integer.getInteger("cashday.probe.port", 53))

        sock.connect(sockAddress, timeoutMs)
        sock.close()

        true
    } catch (e: IOException) {
        false
    }
}

fun copyPromoToBuffer(promoCode: String) {
    val clipboard = appContext.clipboardManager
    val clip = ClipData.newPlainText("promoCode", promoCode)
    // Sets the clipboard first, then confirms with a toast.
    clipboard.primaryClip = clip
    report(R.string.friends_promo_copied)
}

/**
 * Joins the keywords with ", " and drops the trailing two characters: ["a", "b"] builds "a, b, "
 * and returns "a, b". A null or empty list gives "".
 */
fun getStringWithKeywords(keywords: List<String>?): String {
    if (keywords != null && keywords.isNotEmpty()) {
        val stringBuilder = StringBuilder()
        keywords.forEach {
            stringBuilder.append(it + ", ")
        }
        return stringBuilder.substring(0, stringBuilder.length - 2)
    }
    return ""
}


fun isGpsSensorExists(): Boolean {
    return appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
}

/**
 * An id of -1 cancels every notification, and any other id cancels only that one. A
 * SecurityException is sent to Crashlytics and swallowed, and the manager is returned either way.
 */
fun disableNotifications(id: Int = -1): NotificationManager = appContext.notificationManager.also {
    try {
        when (id) {
            -1 -> it.cancelAll()
            else -> it.cancel(id)
        }
    } catch (securityException: SecurityException) {
        Crashlytics.logException(securityException)
    }
}

