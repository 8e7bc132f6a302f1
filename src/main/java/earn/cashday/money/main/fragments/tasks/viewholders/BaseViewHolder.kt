/*
 * Declares a RecyclerView holder whose subclasses must fill their item view from an AppModel in
 * bind.
 */
package earn.cashday.money.main.fragments.tasks.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View

import earn.cashday.money.api.models.AppModel

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(model: AppModel)
}
