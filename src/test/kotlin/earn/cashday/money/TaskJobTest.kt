package earn.cashday.money

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.evernote.android.job.v14.PlatformAlarmServiceExact
import earn.cashday.money.detailedtask.DetailedTaskActivity
import earn.cashday.money.extensions.dao
import earn.cashday.money.main.MainActivity
import earn.cashday.money.main.fragments.tasks.TaskFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** CompleteTaskJob run by android-job (own class: JobManager keeps the first test's AlarmManager). */
@RunWith(RobolectricTestRunner::class)
class TaskJobTest {

    /**
     * Runs the scheduled job through android-job: an exact job is an AlarmManager alarm broadcasting to
     * PlatformAlarmReceiver, which starts PlatformAlarmServiceExact; Robolectric only records that start, so the
     * test starts the service, which runs the job AppJobCreator makes. Then checks the notification.
     */
    private fun runJob(message: Int) {
        val notifications = app.getSystemService(NotificationManager::class.java)
        notifications.cancelAll()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()
        val start = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == PlatformAlarmServiceExact::class.java.name }
        Robolectric.buildService(PlatformAlarmServiceExact::class.java, start).create().startCommand(0, 1)
        waitUntil { notifications.activeNotifications.isNotEmpty() }
        assertEquals(app.getString(message), shadowOf(notifications.activeNotifications.single().notification).contentText)
    }

    /** Proceeds on the task's screen (OK on the warning when there is one) and runs the job. */
    private fun complete(id: Int, message: Int) {
        details(id).proceed()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing }?.getButton(BUTTON_POSITIVE)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        runJob(message)
    }

    @Test
    fun jobCompletesTasksAndNotifiesRefusals() {
        prepare()
        val main = runApp() as MainActivity
        val list = main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
            .view!!.findViewById<RecyclerView>(R.id.recycler_view_tasks)
        waitUntil { list.adapter?.itemCount == 9 }
        complete(1, R.string.all_task_complete)
        assertNull(dao.getAppById(1))
        waitUntil { list.adapter!!.itemCount == 8 }
        complete(3, R.string.all_task_complete)
        assertNotNull(dao.getAppById(0))
        // Task 2's Proceed only opens its tracking link: its job is scheduled through the screen's presenter.
        details(2).presenter.scheduleJob(2, DetailedTaskActivity.DIRECT_TASK_DELAY)
        runJob(R.string.all_task_complete)
        assertNull(dao.getAppById(0))
        waitUntil { list.adapter!!.itemCount == 5 }

        complete(3, R.string.all_task_already_completed)
        complete(99, R.string.all_task_has_invalid_id)
        complete(4, R.string.all_task_not_available)
    }
}
