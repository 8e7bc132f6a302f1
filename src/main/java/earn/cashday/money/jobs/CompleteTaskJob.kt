/*
 * A background job that reports a finished task to the server for the app id in its extras, then
 * tells the user the outcome by notification. The Retrofit call is queued asynchronously, so
 * onRunJob returns SUCCESS at once and the callbacks run later. On success the app is deleted from
 * the local database, the divider row may go too, and a CompletedJobEvent is posted on the default
 * EventBus. Each known error status maps to its own message string, while a network failure or any
 * other code gets the generic error.
 */
package earn.cashday.money.jobs

import android.annotation.SuppressLint
import com.evernote.android.job.Job
import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.api.HTTP_INVALID_APP_ID
import earn.cashday.money.api.HTTP_SUCCESS
import earn.cashday.money.api.HTTP_TASK_ALREADY_DONE
import earn.cashday.money.api.HTTP_TASK_NOT_AVAILABLE
import earn.cashday.money.api.Repository
import earn.cashday.money.api.responses.UpdatedTaskResponse
import earn.cashday.money.events.CompletedJobEvent
import earn.cashday.money.extensions.appRes
import earn.cashday.money.extensions.dao
import earn.cashday.money.extensions.log
import earn.cashday.money.utils.NotificationCreator
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompleteTaskJob : Job() {

    companion object {
        const val TAG = "complete_task_job_tag"
        const val PARAM_ID = "app_id"
    }

    @SuppressLint("CheckResult")
    override fun onRunJob(params: Params): Result {
        // A missing extra gives -1, and missing extras make appId null.
        val appId = params.extras?.getInt(PARAM_ID, -1)
        Repository.taskRepo.finishedTask(appId, App.deviceId)
                .enqueue(object : Callback<UpdatedTaskResponse> {

                    override fun onResponse(call: Call<UpdatedTaskResponse>?, response: Response<UpdatedTaskResponse>?) {
                        // The response is nullable; a null response gives a null code, which
                        // matches no constant and lands in the else branch as the generic error.
                        when (response?.code()) {
                            HTTP_SUCCESS -> {
                                dao.deleteApp(dao.getAppById(appId))
                                // The size is read after the deletion, so the new-task divider is
                                // removed when exactly one entry is left.
                                if (dao.getApps()?.size == 1) dao.deleteNewTaskDivider()

                                EventBus.getDefault().post(CompletedJobEvent())
                                NotificationCreator.notify(text = appRes.getString(R.string.all_task_complete))
                            }
                            HTTP_TASK_ALREADY_DONE -> NotificationCreator.notify(text = appRes.getString(R.string.all_task_already_completed))
                            HTTP_INVALID_APP_ID -> NotificationCreator.notify(text = appRes.getString(R.string.all_task_has_invalid_id))
                            HTTP_TASK_NOT_AVAILABLE -> NotificationCreator.notify(text = appRes.getString(R.string.all_task_not_available))
                            else -> NotificationCreator.notify(text = appRes.getString(R.string.all_some_error))
                        }
                    }

                    override fun onFailure(call: Call<UpdatedTaskResponse>?, t: Throwable?) {
                        "TASK_JOB".log("onFailure: ${t?.message}")
                        NotificationCreator.notify(text = appRes.getString(R.string.all_some_error))
                    }
                })
        return Result.SUCCESS
    }
}
