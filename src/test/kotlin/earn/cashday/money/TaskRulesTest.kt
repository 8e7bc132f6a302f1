/*
 * Pays the VK group task twice through TasksPresenter, expecting success and then the
 * already-completed toast. Also checks that Test().convert sets the taskType of every given
 * AppModel to 0.
 */
package earn.cashday.money

import earn.cashday.money.api.models.AppModel
import earn.cashday.money.main.fragments.tasks.presentation.TasksPresenter
import earn.cashday.money.main.fragments.tasks.presentation.TasksView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** VK group task payment and Test.convert. */
@RunWith(RobolectricTestRunner::class)
class TaskRulesTest {

    /**
     * The presenter needs only the progress callbacks, and these do nothing because the test
     * checks only toasts.
     */
    private val view = object : TasksView {
        override fun showProgressView() {}
        override fun hideProgressView() {}
    }

    @Test
    fun vkGroupTaskIsPaidOnce() {
        prepare()
        val presenter = TasksPresenter(view)
        presenter.payForVkTask()
        waitUntil { toastText() == app.getString(R.string.all_task_complete) }
        presenter.payForVkTask()
        waitUntil { toastText() == app.getString(R.string.all_task_already_completed) }
    }

    @Test
    fun convertSetsEveryTaskTypeToZero() {
        val items = listOf(AppModel(id = 1, name = "a", taskType = 1), AppModel(id = 2, name = "b", taskType = 2))
        // The test reads the same items afterwards, so convert must change the models themselves
        // rather than return new ones.
        earn.cashday.money.Test().convert(items)
        assertEquals(listOf(0, 0), items.map { it.taskType })
    }
}
