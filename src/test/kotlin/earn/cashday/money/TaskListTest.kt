/*
 * Checks the first tab's rows and what clicks on them do. The list holds two dividers, three
 * server tasks at 2.5₽ and four local tasks with their own prices. Clicks open the task screen,
 * the video or non-video ads screen, or switch to the referrals tab, and clicking the title
 * toggles the header. A second test empties the database and expects the no-data toast, with no
 * failure when a completion event arrives afterwards.
 */
package earn.cashday.money

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import earn.cashday.money.ads.MainAdsActivity
import earn.cashday.money.detailedtask.DetailedTaskActivity
import earn.cashday.money.events.CompletedJobEvent
import earn.cashday.money.extensions.dao
import earn.cashday.money.main.MainActivity
import earn.cashday.money.main.fragments.tasks.TaskFragment
import earn.cashday.money.main.fragments.tasks.adapter.TasksAdapter
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The task list on MainActivity's first tab. */
@RunWith(RobolectricTestRunner::class)
class TaskListTest {

    /** Every row, bound through the list's adapter (Robolectric lays out only some). */
    private fun TaskFragment.rows(): List<View> {
        val list = view!!.findViewById<RecyclerView>(R.id.recycler_view_tasks)
        // The adapter is set asynchronously, so reading rows waits for it.
        waitUntil { list.adapter != null }
        val adapter = list.adapter as TasksAdapter
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    /**
     * Joins whichever divider or task text views a row has. A divider row yields only its title,
     * and a task row yields "title | description | price".
     */
    private fun View.texts() = listOf(R.id.tv_title_item_divider, R.id.tv_title_item_task, R.id.tv_description_item_task,
        R.id.tv_price_item_task).mapNotNull { findViewById<TextView>(it)?.text }.joinToString(" | ")

    private fun started(cls: Class<*>) = shadowOf(app).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    @Test
    fun rowsShowTasksWithPricesAndClicksOpenTheirScreens() {
        prepare()
        val main = runApp() as MainActivity
        val tasks = main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
        val rows = tasks.rows()
        val server = "${app.getString(R.string.tasks_item_title)} | ${app.getString(R.string.tasks_item_desc)} | 2.5₽"
        // Local rows pair task_titles with task_descriptions in order, and the fourth shows "%"
        // instead of a price. zip stops at the shortest list, so at most four local rows are
        // expected.
        val local = app.resources.getStringArray(R.array.task_titles).zip(app.resources.getStringArray(R.array.task_descriptions))
            .zip(listOf("0.5₽", "0.5₽", "1.0₽", "%")) { (title, desc), price -> "$title | $desc | $price" }
        assertEquals(listOf(app.getString(R.string.tasks_divider_new_tasks), server, server, server,
            app.getString(R.string.tasks_divider_local_tasks)) + local, rows.map { it.texts() })

        // Dividers sit at positions 0 and 5. Row 1 is server task 1, rows 6 and 7 are the video
        // and non-video ads, and row 8 switches to the referrals tab.
        rows[1].performClick()
        assertEquals(1, started(DetailedTaskActivity::class.java).getIntExtra("app_id", 0))
        rows[6].performClick()
        assertEquals(true, started(MainAdsActivity::class.java).getBooleanExtra("is_video", false))
        rows[7].performClick()
        assertEquals(false, started(MainAdsActivity::class.java).getBooleanExtra("is_video", true))
        rows[8].performClick()
        assertEquals(MainActivity.TAB_REFERRALS, main.findViewById<ViewPager>(R.id.view_pager).currentItem)

        val header = tasks.view!!.findViewById<View>(R.id.tv_header_tasks)
        val toggled = (1..2).map { tasks.view!!.findViewById<View>(R.id.tv_title_tasks).performClick(); header.visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE), toggled)
    }

    @Test
    fun emptyDatabaseShowsNoDataMessage() {
        // Deleting every server and local app before the activity starts leaves the list with
        // nothing to show.
        prepare()
        (dao.getApps()!! + dao.getLocalApps()).forEach { dao.deleteApp(it) }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { toastText() == app.getString(R.string.tasks_no_data_error) }
        // A task completed now finds no list to update.
        EventBus.getDefault().post(CompletedJobEvent())
        settle(300)
    }
}
