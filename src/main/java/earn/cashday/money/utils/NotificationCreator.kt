package earn.cashday.money.utils

import android.app.PendingIntent
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.SplashActivity

/**
 * Posts the app's notifications on the channel App creates. Push messages and job results share
 * one id, the one MainActivity clears on resume, so a newer notification replaces the older one.
 */
object NotificationCreator {

    const val NOTIFICATION_ID = 1547
    const val CHANNEL_ID = "earn.cashday.money.JOB"

    /**
     * A tap opens the app through SplashActivity with appId as "app_id", which leads to that task's
     * details (0, a job's result, opens just the task list). type is the push message's kind; every
     * kind is shown the same way. The title defaults to the app's name.
     */
    fun notify(type: String = "", appId: Int = 0, title: String = appName(), text: String = "") {
        val context = App.context
        val intent = Intent(context, SplashActivity::class.java).putExtra("app_id", appId)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    private fun appName() = App.context.applicationInfo.loadLabel(App.context.packageManager).toString()
}
