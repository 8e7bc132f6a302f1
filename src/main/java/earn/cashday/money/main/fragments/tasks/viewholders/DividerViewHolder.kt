/*
 * Fills a divider row with only the model's name; its title view is looked up once, when the
 * holder is built.
 */
package earn.cashday.money.main.fragments.tasks.viewholders

import android.view.View
import android.widget.TextView

import earn.cashday.money.R
import earn.cashday.money.api.models.AppModel

class DividerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val title: TextView = itemView.findViewById(R.id.tv_title_item_divider)

    override fun bind(model: AppModel) {
        title.text = model.name
    }
}
