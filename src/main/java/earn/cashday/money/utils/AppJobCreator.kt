package earn.cashday.money.utils

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

import earn.cashday.money.jobs.CompleteTaskJob

/**
 * Makes the app's jobs for JobManager by their tags; unknown tags give null.
 */
class AppJobCreator : JobCreator {

    override fun create(tag: String): Job? =
        when (tag) {
            CompleteTaskJob.TAG -> CompleteTaskJob()
            else -> null
        }
}
