/*
 * Shows AppModel entries in a RecyclerView and picks each row's type from the item's taskType.
 * Task rows and local task rows use the same layout and pass selections to itemSelected. Any other
 * type shows a divider, and updateList replaces the whole list at once.
 */
package earn.cashday.money.main.fragments.tasks.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import earn.cashday.money.R
import earn.cashday.money.api.models.AppModel
import earn.cashday.money.extensions.inflate
import earn.cashday.money.main.fragments.tasks.viewholders.BaseViewHolder
import earn.cashday.money.main.fragments.tasks.viewholders.DividerViewHolder
import earn.cashday.money.main.fragments.tasks.viewholders.LocalTaskViewHolder
import earn.cashday.money.main.fragments.tasks.viewholders.TaskViewHolder

class TasksAdapter(
        private var items: List<AppModel>,
        private val itemSelected: (Int) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    companion object {
        const val ITEM_TYPE_TASK = 0
        const val ITEM_TYPE_DIVIDER = 1
        const val ITEM_TYPE_LOCAL_TASK = 2
    }

    /**
     * taskType is used directly as the view type, so it must match the ITEM_TYPE constants; any
     * value other than 0 or 2 goes to the divider branch.
     */
    override fun getItemViewType(position: Int): Int = items[position].taskType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        ITEM_TYPE_TASK -> TaskViewHolder(parent.inflate(R.layout.item_task), itemSelected)
        ITEM_TYPE_LOCAL_TASK -> LocalTaskViewHolder(parent.inflate(R.layout.item_task), itemSelected)
        else -> DividerViewHolder(parent.inflate(R.layout.item_divider))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun updateList(newData: List<AppModel>) {
        items = newData
        // Every row is redrawn because the old and new lists are not compared.
        notifyDataSetChanged()
    }
}
