/*
 * Shows a bottom sheet of payment systems. newInstance puts the list into the fragment arguments
 * as a Serializable, and onCreateView reads it back and inflates one item_payment_system row per
 * model into list_payment_systems, showing the model's icon drawable id and name. The click
 * listener lives only in a field set through setOnPaymentSystemClickListener, so a recreated sheet
 * has none until it is set again; while it is null, a tap only dismisses.
 */
package earn.cashday.money.main.fragments

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import earn.cashday.money.R
import earn.cashday.money.api.models.PaymentSystemModel
import earn.cashday.money.extensions.inflate

/**
 * Bottom sheet listing the payment systems; a tap hands the model to the listener and closes it.
 */
class PaymentSystemsModalSheet : BottomSheetDialogFragment() {

    interface OnPaymentSystemClickInterface {
        fun onSystemClick(model: PaymentSystemModel?)
    }

    companion object {
        private const val ARG_SYSTEMS = "payment_systems"

        fun newInstance(list: ArrayList<PaymentSystemModel>) = PaymentSystemsModalSheet().apply {
            arguments = Bundle().apply { putSerializable(ARG_SYSTEMS, list) }
        }
    }

    private var listener: OnPaymentSystemClickInterface? = null

    fun setOnPaymentSystemClickListener(listener: OnPaymentSystemClickInterface) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.sheet_payment_systems, container, false)
        val list = rootView.findViewById<LinearLayout>(R.id.list_payment_systems)
        @Suppress("UNCHECKED_CAST")
        (arguments?.getSerializable(ARG_SYSTEMS) as? List<PaymentSystemModel>)?.forEach { model ->
            list.addView(list.inflate(R.layout.item_payment_system).apply {
                findViewById<ImageView>(R.id.iv_payment_system_icon).setImageResource(model.icon)
                findViewById<TextView>(R.id.tv_payment_system_name).text = model.name
                setOnClickListener {
                    // The listener receives the model before the sheet closes.
                    listener?.onSystemClick(model)
                    dismiss()
                }
            })
        }
        return rootView
    }
}
