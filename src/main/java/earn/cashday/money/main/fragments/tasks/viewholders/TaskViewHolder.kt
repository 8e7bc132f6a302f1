/*
 * Binds one task row. The icon comes from the model's image through Picasso. The title,
 * description and price are the same for every row, taken from string resources and the stored
 * task price. Clicking the row passes the model's id to the callback given at construction.
 */
package earn.cashday.money.main.fragments.tasks.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import earn.cashday.money.R
import earn.cashday.money.api.models.AppModel
import earn.cashday.money.extensions.appContext
import earn.cashday.money.extensions.appPrefs
import earn.cashday.money.extensions.appRes
import earn.cashday.money.extensions.appendCurrencyCode

class TaskViewHolder(itemView: View, val onTaskClickListener: (taskId: Int) -> Unit)
    : BaseViewHolder(itemView) {

    val icon: ImageView = itemView.findViewById(R.id.im_icon_item_task)
    val title: TextView = itemView.findViewById(R.id.tv_title_item_task)
    val description: TextView = itemView.findViewById(R.id.tv_description_item_task)
    val price: TextView = itemView.findViewById(R.id.tv_price_item_task)

    override fun bind(model: AppModel) {
        // This loads the model's image rather than its icon, and the launcher icon is shown while
        // the image loads.
        Picasso.with(appContext)
            .load(model.image)
            .placeholder(R.mipmap.ic_launcher)
            .into(icon)

        title.text = appRes.getString(R.string.tasks_item_title)
        description.text = appRes.getString(R.string.tasks_item_desc)

        price.text = "${appPrefs.taskPrice}".appendCurrencyCode(appPrefs.currency)

        itemView.setOnClickListener { onTaskClickListener(model.id) }
    }
}
