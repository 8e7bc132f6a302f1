/*
 * Schedules an exact one-off job under a fixed tag that carries the given app id as an extra, for
 * the view passed in at construction.
 */
package earn.cashday.money.detailedtask.presentation

import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat

import earn.cashday.money.base_arch.presentation.BasePresenter

class DetailedTaskPresenter(override val view: DetailedTaskView) : BasePresenter() {

    fun scheduleJob(appId: Int, delay: Long) {
        val extras = PersistableBundleCompat().apply {
            putInt("app_id", appId)
        }

        with(JobRequest.Builder("complete_task_job_tag")) {
            setExact(delay)
            setExtras(extras)
            // Replaces any pending job with the same tag, so calling scheduleJob again resets the
            // delay and app id instead of queueing a second job.
            setUpdateCurrent(true)
            build().run {
                schedule()
            }
        }
    }
}
