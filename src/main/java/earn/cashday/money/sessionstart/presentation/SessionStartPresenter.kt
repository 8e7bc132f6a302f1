/*
 * Runs the startup network flow for a device and turns the results into stored settings and a task
 * list. start logs in by App.deviceId and passes the result to a caller callback. loadSettings
 * resets the daily video counter when the date changes, saves prices and limits from the server,
 * and only then calls loadData. loadData adds divider rows and task rows built from resources to
 * the server's app list and passes the list to the view. Every network call reports one generic
 * error on failure, a non-200 code or a null response.
 */
package earn.cashday.money.sessionstart.presentation

import android.annotation.SuppressLint
import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.api.BaseResponse
import earn.cashday.money.api.HTTP_NO_USER
import earn.cashday.money.api.HTTP_SUCCESS
import earn.cashday.money.api.Repository
import earn.cashday.money.api.models.AppModel
import earn.cashday.money.api.responses.SettingsResponse
import earn.cashday.money.api.responses.TasksResponse
import earn.cashday.money.base_arch.presentation.BasePresenter
import earn.cashday.money.extensions.appPrefs
import earn.cashday.money.extensions.appRes
import earn.cashday.money.extensions.dao
import earn.cashday.money.extensions.log
import earn.cashday.money.extensions.report
import earn.cashday.money.main.fragments.tasks.adapter.TasksAdapter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar

class SessionStartPresenter(override val view: SessionStartView) : BasePresenter() {
    /**
     * Divider row with id 0; loadData appends it after the server's apps.
     */
    private val serverTaskHeader = AppModel(
        id = 0,
        name = appRes.getString(R.string.tasks_divider_new_tasks),
        taskType = TasksAdapter.ITEM_TYPE_DIVIDER
    )

    /**
     * Its id, -1, differs from the server header's 0.
     */
    private val localTaskHeader = AppModel(
        id = -1,
        name = appRes.getString(R.string.tasks_divider_local_tasks),
        taskType = TasksAdapter.ITEM_TYPE_DIVIDER
    )

    /**
     * The callback gets true on HTTP_SUCCESS and false on HTTP_NO_USER; any other code, a null
     * response or a network failure reports an error and never calls the callback.
     */
    fun start(login: (Boolean) -> Unit) {
        Repository.authRepo.login(App.deviceId).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                "LOGIN".log("onFailure: ${t?.message}")
                report(R.string.all_some_error)
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                val code = response?.code()
                // A null response gives a null code, so the let is skipped and the elvis branch
                // reports the error.
                code?.let {
                    when (it) {
                        HTTP_SUCCESS -> login(true)
                        HTTP_NO_USER -> login(false)
                        else -> report(R.string.all_some_error)
                    }
                } ?: report(R.string.all_some_error)
            }
        })
    }

    fun loadData() {
        Repository.taskRepo.getTasks("android", App.deviceId).enqueue(object : Callback<TasksResponse> {
            override fun onFailure(call: Call<TasksResponse>?, t: Throwable?) {
                "LOGIN".log("onFailure: ${t?.message}")
                report(R.string.all_some_error)
            }

            override fun onResponse(
                call: Call<TasksResponse>?,
                response: Response<TasksResponse>?
            ) {
                val code = response?.code()
                code?.let {
                    when (it) {
                        HTTP_SUCCESS -> {
                            // The list is changed in place, so apps must be mutable; the result is
                            // server apps, then the server header, the local header and the local
                            // tasks; if the body or apps is null, the safe calls skip every add
                            // and the view receives null.
                            val tasks = response.body()?.apps.also {
                                it?.add(serverTaskHeader)
                                it?.add(localTaskHeader)
                                it?.addAll(generateLocalTasks())
                            }
                            view.startMainScreen(tasks)
                        }
                        else -> report(R.string.all_some_error)
                    }
                } ?: report(R.string.all_some_error)
            }
        })
    }

    @SuppressLint("SimpleDateFormat")
    fun loadSettings() {
        // The format has day resolution, so times on the same calendar day give equal strings and
        // the reset below runs only on the first loadSettings of a new day.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd")
        val currentDate = dateFormat.format(Calendar.getInstance().time) //Текущая дата

        if (appPrefs.lastUpdateDate != currentDate) {
            appPrefs.lastUpdateDate = currentDate
            appPrefs.videoCount = 0
        }
        Repository.taskRepo.getSettings(App.deviceId).enqueue(object : Callback<SettingsResponse> {
            override fun onFailure(call: Call<SettingsResponse>?, t: Throwable?) {
                "LOGIN".log("onFailure: ${t?.message}")
                report(R.string.all_some_error)
            }

            override fun onResponse(
                call: Call<SettingsResponse>?,
                response: Response<SettingsResponse>?
            ) {
                val code = response?.code()
                code?.let {
                    when (it) {
                        HTTP_SUCCESS -> {
                            // A null body or null settings leaves every stored price and limit as
                            // it was.
                            response.body()?.let {
                                it.settings?.let {
                                    appPrefs.taskPrice = it.click
                                    appPrefs.currency = it.currency
                                    appPrefs.videoPrice = it.video
                                    appPrefs.vkPrice = it.vkGroup
                                    appPrefs.offerWallPrice = it.offerWall
                                    appPrefs.videoLimit = it.videoLimit
                                }
                            }
                            // Tasks load only after a 200 here, even if the body has no settings.
                            // A failed settings call reports an error, and the task load does not
                            // start.
                            loadData()
                        }
                        else -> report(R.string.all_some_error)
                    }
                } ?: report(R.string.all_some_error)
            }
        })
    }

    /**
     * Runs the insert on Dispatchers.Default in GlobalScope, so it is not cancelled with the
     * presenter; a null list inserts an empty list.
     */
    suspend fun saveToDb(items: List<AppModel>?): Deferred<String> = GlobalScope.async(Dispatchers.Default) {
        dao.addApps(items ?: emptyList())
        "Saved".log()
    }

    private fun generateLocalTasks(): List<AppModel> {
        val taskIds = appRes.getIntArray(R.array.task_ids)
        val taskIcons = appRes.obtainTypedArray(R.array.task_icons)
        val taskNames = appRes.getStringArray(R.array.task_titles)
        val taskDescriptions = appRes.getStringArray(R.array.task_descriptions)

        // The count comes from task_titles, and the other arrays are read at the same index i, so
        // each must have at least that many entries or the lookup throws; a missing icon entry
        // gives -1.
        val tasks = (0 until taskNames.size).map { i ->
            AppModel(
                id = taskIds[i],
                name = taskNames[i],
                taskType = TasksAdapter.ITEM_TYPE_LOCAL_TASK,
                description = taskDescriptions[i],
                icon = taskIcons.getResourceId(i, -1)
            )
        }

        // Each icon id has already been copied into its AppModel, so the TypedArray can be
        // released here.
        taskIcons.recycle()

        return tasks
    }
}
