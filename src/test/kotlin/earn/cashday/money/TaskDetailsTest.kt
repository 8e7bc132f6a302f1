/*
 * Opens DetailedTaskActivity for tasks 1, 2 and 3, and with no id, checking the labels built from
 * the 2.5 task price and each Proceed branch. assertJob expects exactly one CompleteTaskJob
 * request, marked exact, with the given app_id and delay. assertOpened compares the next started
 * intent with a VIEW intent by its URI string.
 */
package earn.cashday.money

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.evernote.android.job.JobManager
import earn.cashday.money.detailedtask.DetailedTaskActivity
import earn.cashday.money.extensions.withHtml
import earn.cashday.money.jobs.CompleteTaskJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The task's screen and what Proceed does. */
@RunWith(RobolectricTestRunner::class)
class TaskDetailsTest {

    private fun DetailedTaskActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun assertJob(id: Int, delayMs: Long) {
        val job = JobManager.instance().getAllJobRequestsForTag(CompleteTaskJob.TAG).single()
        assertEquals(listOf(id, true, delayMs), listOf(job.extras.getInt("app_id", 0), job.isExact, job.startMs))
    }

    private fun assertOpened(uri: String) =
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).toUri(0), shadowOf(app).nextStartedActivity.toUri(0))

    @Test
    fun detailsAndProceedBranches() {
        prepare()
        runApp()
        val notes = details(1)
        assertEquals(app.getString(R.string.detailed_activity_label, 2.5f) + "₽", notes.supportActionBar!!.title)
        assertEquals(app.getString(R.string.detailed_description, 2.5f) + "₽", notes.text(R.id.tv_detailed_description))
        assertEquals(app.getString(R.string.detailed_condition_1, "notes, quick notes").withHtml().toString(),
            notes.text(R.id.tv_detailed_condition1))
        assertNotNull(notes.findViewById<ImageView>(R.id.iv_detailed_app_icon).drawable)
        // Task 1 shows a warning first. Confirming it schedules the job with DEFAULT_TASK_DELAY,
        // moves the task to the back and finishes the screen.
        notes.proceed()
        val warning = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.dialog_detailed_warning), shadowOf(warning).message)
        warning.getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertJob(1, DetailedTaskActivity.DEFAULT_TASK_DELAY)
        assertTrue(shadowOf(notes).isTaskMovedToBack && notes.isFinishing)

        // Task 2's Proceed opens its Play Store link.
        details(2).proceed()
        assertOpened("https://play.google.com/store/apps/details?id=com.example.weather")

        val flashlight = details(3)
        // Task 3 has no keywords, so its condition shows the no-keywords text. Proceed then
        // schedules with DIRECT_TASK_DELAY and opens the market link with no warning to confirm.
        assertEquals(app.getString(R.string.detailed_condition_no_keywords), flashlight.text(R.id.tv_detailed_condition1))
        flashlight.proceed()
        assertJob(3, DetailedTaskActivity.DIRECT_TASK_DELAY)
        assertOpened("market://details?id=com.example.flashlight")
        assertTrue(flashlight.isFinishing)

        // Without an id, the screen finishes at once and shows the no-id toast.
        assertTrue(details(null).isFinishing)
        assertEquals(app.getString(R.string.detailed_no_id_exists), toastText())
    }
}
