/*
 * Serves the tasks screen by loading its list from the local database and marking the VK group
 * task done on the server. getTasksFromDb merges regular and local apps away from the main thread
 * and passes the combined list to a callback. payForVkTask sends an asynchronous request and turns
 * the HTTP status into a message shown through report.
 */
package earn.cashday.money.main.fragments.tasks.presentation

import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.api.BaseResponse
import earn.cashday.money.api.HTTP_NO_USER
import earn.cashday.money.api.HTTP_SUCCESS
import earn.cashday.money.api.HTTP_TASK_ALREADY_DONE
import earn.cashday.money.api.Repository
import earn.cashday.money.api.models.AppModel
import earn.cashday.money.base_arch.presentation.BasePresenter
import earn.cashday.money.extensions.dao
import earn.cashday.money.extensions.log
import earn.cashday.money.extensions.report
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TasksPresenter(override val view: TasksView) : BasePresenter() {

    /**
     * block runs on a background thread, not the main thread. The returned Job lets the caller
     * cancel.
     */
    fun getTasksFromDb(block: (List<AppModel>?) -> Unit): Job = GlobalScope.launch(Dispatchers.Default) {
        val deferred = async(Dispatchers.Default) {
            val list = dao.getApps()
            // Local apps are added to the regular list in place; if getApps returns null, they are
            // skipped and block receives null.
            list?.addAll(dao.getLocalApps())
            list
        }
        // await suspends until the merge finishes, so block runs only when the combined list is
        // ready.
        block(deferred.await())
    }

    /*
    marks the vk group task as done for this device and reports the result
    * */
    fun payForVkTask() {
        Repository.taskRepo.doneVkGroup(App.deviceId)
                .enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        log("VK_TASK", "onFailure: ${t?.message}")
                        report(R.string.all_some_error)
                    }

                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        // Only the status code is read; a null response or any other code, such as
                        // 500, gets the generic error message.
                        when (response?.code()) {
                            HTTP_SUCCESS -> report(R.string.all_task_complete)
                            HTTP_NO_USER -> report(R.string.all_no_user_found)
                            HTTP_TASK_ALREADY_DONE -> report(R.string.all_task_already_completed)
                            else -> report(R.string.all_some_error)
                        }
                    }
                })
    }
}
