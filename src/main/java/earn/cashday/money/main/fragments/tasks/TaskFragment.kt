/*
 * Shows the task list read from the local database through TasksPresenter, with a header that
 * expands and collapses. A tapped task id decides the route: positive ids open the detail screen,
 * and the negative constants open video, offer-wall or friends screens. The fragment listens on
 * EventBus between initViews and onDestroy and reloads the list on CompletedJobEvent. The adapter
 * exists only after a non-empty first load, which is why the event handler checks it.
 */
package earn.cashday.money.main.fragments.tasks

import android.support.transition.TransitionManager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import earn.cashday.money.R
import earn.cashday.money.ads.MainAdsActivity
import earn.cashday.money.api.models.AppModel
import earn.cashday.money.base_arch.BaseFragment
import earn.cashday.money.detailedtask.DetailedTaskActivity
import earn.cashday.money.events.CompletedJobEvent
import earn.cashday.money.extensions.gone
import earn.cashday.money.extensions.report
import earn.cashday.money.extensions.visible
import earn.cashday.money.main.MainActivity
import earn.cashday.money.main.fragments.tasks.adapter.TasksAdapter
import earn.cashday.money.main.fragments.tasks.presentation.TasksPresenter
import earn.cashday.money.main.fragments.tasks.presentation.TasksView
import earn.cashday.money.utils.DividerItemDecoration
import kotlinx.android.synthetic.main.fragment_tasks.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class TaskFragment : BaseFragment<MainActivity, TasksPresenter>(), TasksView {

    companion object {
        /**
         * These negative ids mark built-in pseudo tasks, kept apart from positive app ids. For
         * example, -3 opens MainAdsActivity with is_video true.
         */
        const val TASK_SINGLE_VIDEO = -2
        const val TASK_VIDEO_ZONE = -3
        const val TASK_OFFER_WALLS = -4
        const val TASK_REFERRALS = -5
    }

    /**
     * Header toggle state; it starts collapsed.
     */
    private var isRevealed = false

    /**
     * Assigned only in setUpRecyclerView, so it stays uninitialized while the first load is
     * pending or after it returned nothing.
     */
    private lateinit var taskAdapter: TasksAdapter

    override fun getLayoutId() = R.layout.fragment_tasks

    override fun createPresenter() = TasksPresenter(this)

    override fun initViews(rootView: View?) {
        // Header
        tv_title_tasks.setOnClickListener {
            revealHeader()
        }

        // Loading starts before registration; an event arriving before the adapter exists is
        // dropped by the isInitialized check.
        updateTaskList()

        // Eventbus
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Matches the register call in initViews; without it the bus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A null list is shown as empty. When no adapter was built, the refreshed list is discarded
     * rather than creating one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataUpdated(event: CompletedJobEvent) {
        // Reload tasks and update the list on the UI thread
        presenter.getTasksFromDb { list ->
            getActivity()?.runOnUiThread { if (::taskAdapter.isInitialized) taskAdapter.updateList(list ?: emptyList()) }
        }
    }

    private fun updateTaskList() {
        // The callback may run off the main thread, so UI changes below go through runOnUiThread.
        // A null or empty list shows an error and creates no adapter.
        showProgressView()
        presenter.getTasksFromDb { list ->
            hideProgressView()
            if (list != null && list.isNotEmpty()) getActivity()?.runOnUiThread { setUpRecyclerView(list) }
            else getActivity()?.runOnUiThread { report(R.string.tasks_no_data_error) }
        }
    }

    /**
     * The adapter is created even when recycler_view_tasks is null, but it is then never attached.
     */
    internal fun setUpRecyclerView(items: List<AppModel>) {
        taskAdapter = TasksAdapter(items, { onTaskClickListener(it) })
        recycler_view_tasks?.let {
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            it.setHasFixedSize(true)
            it.addItemDecoration(DividerItemDecoration())
            it.itemAnimator = DefaultItemAnimator()
            it.isNestedScrollingEnabled = false
            it.adapter = taskAdapter
        }
    }

    private fun onTaskClickListener(id: Int) {
        // Any id of 0 or an unlisted negative value matches nothing and does nothing; for example,
        // -4 opens MainAdsActivity with is_video false.
        if (id > 0) activity.startActivity<DetailedTaskActivity>("app_id" to id)
        else {
            when (id) {
                TASK_SINGLE_VIDEO -> activity.showVideoAd()
                TASK_VIDEO_ZONE -> activity.startActivity<MainAdsActivity>("is_video" to true)
                TASK_OFFER_WALLS -> activity.startActivity<MainAdsActivity>("is_video" to false)
                TASK_REFERRALS -> activity.openFriendsScreen()
            }
        }
    }

    private fun revealHeader() {
        // Must come before the visibility change so the change is animated. When revealed, the
        // arrow points down; when collapsed, it points right.
        TransitionManager.beginDelayedTransition(container_tasks)
        isRevealed = !isRevealed

        if (isRevealed) {
            tv_header_tasks.visible()
            tv_title_tasks.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)

        } else {
            tv_header_tasks.gone()
            tv_title_tasks.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0)
        }
    }
}
