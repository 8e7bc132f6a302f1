package earn.cashday.money.main.fragments.tasks.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import earn.cashday.money.R
import earn.cashday.money.api.models.AppModel
import earn.cashday.money.extensions.appContext
import earn.cashday.money.extensions.appPrefs
import earn.cashday.money.extensions.appendCurrencyCode
import earn.cashday.money.main.fragments.tasks.TaskFragment

class LocalTaskViewHolder(itemView: View, private val onTaskClick: ((Int) -> Unit)) : BaseViewHolder(itemView) {

    private val icon: ImageView = itemView.findViewById(R.id.im_icon_item_task)
    private val title: TextView = itemView.findViewById(R.id.tv_title_item_task)
    private val description: TextView = itemView.findViewById(R.id.tv_description_item_task)
    private val price: TextView = itemView.findViewById(R.id.tv_price_item_task)

    /**
     * The icon comes from model.icon, and the launcher icon shows until it loads.
     */
    override fun bind(model: AppModel) {
        Picasso.with(appContext)
            .load(model.icon)
            .placeholder(R.mipmap.ic_launcher)
            .into(icon)

        title.text = model.name
        description.text = model.description

        // Ids with no case in getLocalTaskPrice show a price of 0; this must run before the
        // referrals check so that check can overwrite it.
        price.text = "${getLocalTaskPrice(model.id)}".appendCurrencyCode(appPrefs.currency)

        // the referrals task shows a percent sign instead of a price
        if (model.id == TaskFragment.TASK_REFERRALS)
            price.text = "%"

        // The listener is set on every bind so a recycled row reports the id of its current model.
        itemView.setOnClickListener { onTaskClick(model.id) }
    }

    // local tasks use negative ids
    private fun getLocalTaskPrice(id: Int): Float = when (id) {
        TaskFragment.TASK_OFFER_WALLS -> appPrefs.offerWallPrice
        TaskFragment.TASK_VIDEO_ZONE -> appPrefs.videoPrice
        TaskFragment.TASK_SINGLE_VIDEO -> appPrefs.videoPrice
        else -> 0f
    }
}
