/*
 * Shows the user's main and referral balances and drives the withdrawal flow through its
 * presenter. Balance refreshes come at view setup, from the activity's balance listener and from
 * CompletedJobEvent on the event bus, and each ends in one of the updateUi overloads. A withdrawal
 * runs in this order: the payment systems load and decide whether release is allowed, the user
 * picks a system in the bottom sheet and enters an account and amount, the presenter checks the
 * amount, and only after the user confirms the check dialog are funds requested. The entered
 * values are kept in fields so the dialog can be refilled after a failed check.
 */
package earn.cashday.money.main.fragments.funds

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import earn.cashday.money.R
import earn.cashday.money.api.models.BalanceModel
import earn.cashday.money.api.models.PaymentSystemModel
import earn.cashday.money.api.responses.CheckResponse
import earn.cashday.money.base_arch.BaseFragment
import earn.cashday.money.events.CompletedJobEvent
import earn.cashday.money.extensions.appendCurrencyCode
import earn.cashday.money.extensions.report
import earn.cashday.money.extensions.retrieveString
import earn.cashday.money.main.MainActivity
import earn.cashday.money.main.fragments.PaymentSystemsModalSheet
import earn.cashday.money.main.fragments.funds.presentation.FundsPresenter
import earn.cashday.money.main.fragments.funds.presentation.FundsView
import earn.cashday.money.utils.OnBalanceUpdateListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert

class FundsFragment : BaseFragment<MainActivity, FundsPresenter>(), FundsView,
    PaymentSystemsModalSheet.OnPaymentSystemClickInterface {
    private var bottomSheet: PaymentSystemsModalSheet? = null
    /**
     * Taken from the last full BalanceModel. The Float-only updateUi overload reuses it, so it
     * stays empty until the first full update arrives.
     */
    private var currency = ""
    var amountToWithdraw = 0F
    var userAccount = ""
    /**
     * Set only from the payment-systems response. Until that arrives, the release button just
     * reports the limit message.
     */
    private var canWithdraw = false
    var paymentSystemName: String? = ""

    override fun getLayoutId() = R.layout.fragment_funds

    override fun createPresenter() = FundsPresenter(this)

    override fun initViews(rootView: View?) {
        activity.setBalanceUpdateListener(object : OnBalanceUpdateListener {
            override fun refreshBalance() {
                presenter.updateBalance()
            }
        })

        presenter.updateBalance()

        // Until this callback fires, bottomSheet stays null, and the release button treats that
        // the same as not being allowed to withdraw.
        presenter.getPaymentSystems { list, canReleaseFunds ->
            canWithdraw = canReleaseFunds
            bottomSheet = PaymentSystemsModalSheet.newInstance(ArrayList(list as Collection<PaymentSystemModel>))
            bottomSheet?.setOnPaymentSystemClickListener(this)
        }

        view!!.findViewById<AppCompatButton>(R.id.but_funds_transfer).setOnClickListener {
            presenter.doTransfer()
        }

        view!!.findViewById<AppCompatButton>(R.id.but_funds_release_money).setOnClickListener {
            if (!canWithdraw || bottomSheet == null) {
                report(R.string.funds_launch_limit_exception)
            } else {
                bottomSheet?.show(fragmentManager, "Payments")
            }
        }

        // Paired with the unregister in onDestroy. While registered, CompletedJobEvent posts reach
        // onDataUpdated on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        // Dismisses the sheet on pause so it is not left showing. The user reopens it through the
        // release button.
        if (bottomSheet?.isAdded == true || bottomSheet?.isVisible == true) {
            bottomSheet?.dismiss()
        }
        super.onPause()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Remembers the chosen system's name for the later requestFunds call, then opens the account
     * and amount dialog.
     */
    override fun onSystemClick(model: PaymentSystemModel?) {
        paymentSystemName = model?.name
        showFundsReleaseDialog()
    }

    override fun updateUi(data: BalanceModel?) {
        // Responses can arrive after the view is gone, and returning early avoids looking up views
        // that no longer exist.
        view ?: return
        data?.let { it ->
            currency = it.currency
            view!!.findViewById<TextView?>(R.id.tv_funds_balance)?.let { tv ->
                tv.text = appendCurrencyCode(it.userBalance.toString(), it.currency)
            }
            view!!.findViewById<TextView?>(R.id.tv_funds_referral_balance)?.let { tv ->
                tv.text = appendCurrencyCode(it.referralBalance.toString(), it.currency)
            }

            activity.updateToolbar(it.userBalance, it.currency)
        }
    }

    override fun updateUi(balance: Float?) {
        // Here we just use currency cuz we knows it
        view ?: return
        view!!.findViewById<TextView?>(R.id.tv_funds_balance)?.let { tv ->
            tv.text = appendCurrencyCode(balance.toString(), currency)
        }
        // The toolbar gets 0 when no balance is given.
        activity.updateToolbar(balance ?: 0F, currency)
    }

    /**
     * If the check passed, asks the user to confirm the withdrawal;
     * otherwise shows the limit and reopens the release funds dialog.
     */
    override fun showCheckResponseDialog(data: CheckResponse?) {
        view ?: return
        data?.let {
            if (it.status) {
                activity.alert(
                    retrieveString(R.string.funds_limit_warning, it.cleanAmount),
                    retrieveString(R.string.all_warning)
                ) {
                    cancellable(true)
                    positiveButton(R.string.dialog_release_money_ok) {
                        dialog?.dismiss()
                        // Uses the account and amount saved when the release dialog was submitted,
                        // and the system name saved on the sheet click.
                        presenter.requestFunds(userAccount, amountToWithdraw, paymentSystemName)
                    }
                    negativeButton(R.string.dialog_release_money_cancel) { dialog?.dismiss() }
                }.show()
            } else {
                // Show the limit and launch the release funds dialog again
                activity.alert(
                    retrieveString(R.string.funds_limit, it.limit),
                    retrieveString(R.string.all_warning)
                ) {
                    cancellable(true)
                    // The reopened dialog is refilled from the stored userAccount and
                    // amountToWithdraw.
                    positiveButton(android.R.string.ok) { showFundsReleaseDialog() }
                }.show()
            }
        }
    }

    /**
     * Any completed job triggers a fresh balance fetch, and the event's contents are never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataUpdated(@Suppress("UNUSED_PARAMETER") event: CompletedJobEvent) {
        presenter.updateBalance()
    }

    fun showFundsReleaseDialog() {
        activity.alert {
            val rootView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_release_funds, null)

            customView(rootView)

            val accountEt = rootView.findViewById<AppCompatEditText>(R.id.et_dialog_release_account)
            val amountEt = rootView.findViewById<AppCompatEditText>(R.id.et_dialog_release_amount)
            val doneBut = rootView.findViewById<AppCompatButton>(R.id.but_dialog_release_done)

            //In case when user already enter data to these fields:
            if (userAccount.isNotEmpty() && amountToWithdraw != 0F) {
                accountEt.setText(userAccount)
                amountEt.setText(amountToWithdraw.toString())
            }

            doneBut.setOnClickListener {
                // This local shadows the field. The field is assigned only after validation
                // passes, through this@FundsFragment.
                val userAccount = accountEt.text.toString()
                val userAmount = amountEt.text.toString()

                if (userAccount.isEmpty() || userAmount.isEmpty()) {
                    report(R.string.funds_empty_fields)
                } else {
                    // Accepts digits with an optional fractional part, such as 12 or 12.50. A
                    // sign, a leading dot as in .5, or a comma such as 1,5 is rejected.
                    if (!userAmount.matches(Regex("\\d+(\\.\\d+)?"))) report(R.string.funds_wrong_fields)
                    else {
                        dialog?.dismiss()
                        // For example, 12.50 becomes 12.5F. Both fields are saved before
                        // checkBalance so that the confirm dialog in showCheckResponseDialog can
                        // pass them to requestFunds.
                        amountToWithdraw = userAmount.toFloat()
                        this@FundsFragment.userAccount = userAccount

                        // Check the balance before requesting the funds
                        presenter.checkBalance(amountToWithdraw)
                    }
                }
            }
        }.show()
    }
}
