/*
 * Sets up process-wide state when the app starts. It saves the App instance first, because the
 * context and deviceId values in the companion are read through it. It then builds the Room
 * database, job manager, notification channel, VK SDK, default font and FCM receivers. Other code
 * reaches these through the static companion members.
 */
package earn.cashday.money

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.arch.persistence.room.Room
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.support.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics
import com.evernote.android.job.JobManager
import com.vk.sdk.VKSdk

import earn.cashday.money.db.AppDatabase
import earn.cashday.money.extensions.appContext
import earn.cashday.money.fcm.FcmAppDataReceiver
import earn.cashday.money.fcm.FcmBackgroundReceiver
import earn.cashday.money.fcm.FcmTokenRefresher
import earn.cashday.money.providers.implementations.AppPreferences
import earn.cashday.money.utils.AppJobCreator
import earn.cashday.money.utils.NotificationCreator

import io.fabric.sdk.android.Fabric

import kotlin.LazyThreadSafetyMode

import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.telephonyManager

import rx_fcm.internal.RxFcm

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class App : MultiDexApplication()
{
    companion object
    {
        // Falls back to the Android ID when the telephony device id is unavailable
        @JvmStatic
        val deviceId: String by lazy(LazyThreadSafetyMode.NONE)
        {
            // The context read needs instance to be set, so reading deviceId before onCreate
            // throws. With LazyThreadSafetyMode.NONE there is no locking, so two threads reading
            // it first at once may each compute it.
            context.telephonyManager.deviceId ?: Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
        }

        val context: Context
            get()= instance.applicationContext

        // It is assigned in onCreate, and any read before that throws
        // UninitializedPropertyAccessException.
        @Volatile
        lateinit var instance: App
        lateinit var database: AppDatabase
        val prefs: AppPreferences by lazy{ AppPreferences()}
    }

    override fun onCreate()
    {
        super.onCreate()
        // This must run before the steps below, because context and deviceId resolve through
        // instance.
        instance = this
        val fabric = Fabric.Builder(this).kits(Crashlytics()).build()
        Fabric.with(fabric)
        // fallbackToDestructiveMigration drops and recreates the tables on a schema version change
        // that has no migration. allowMainThreadQueries lets DAO calls run on the UI thread.
        database = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "tasks-db").allowMainThreadQueries().fallbackToDestructiveMigration().build()
        JobManager.create(this).addJobCreator(AppJobCreator())
        // Notification channels exist only from API 26, which matches the TargetApi on
        // createChannel.
        if (Build.VERSION.SDK_INT >= 26) createChannel()
        VKSdk.initialize(applicationContext)
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())
        RxFcm.Notifications.init(this, FcmAppDataReceiver(), FcmBackgroundReceiver())
        RxFcm.Notifications.onRefreshToken(FcmTokenRefresher())
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel()
    {
        // It reuses NotificationCreator.CHANNEL_ID, so notifications built there post to this
        // high-importance channel.
        val channel = NotificationChannel(NotificationCreator.CHANNEL_ID, "complete job", NotificationManager.IMPORTANCE_HIGH)
        channel.enableVibration(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        context.notificationManager.createNotificationChannel(channel)
    }
}
