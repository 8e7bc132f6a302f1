/*
 * Contract the funds presenter drives: a check-result dialog plus two updateUi overloads for a
 * bare balance or a balance model.
 */
package earn.cashday.money.main.fragments.funds.presentation

import earn.cashday.money.api.models.BalanceModel
import earn.cashday.money.api.responses.CheckResponse
import earn.cashday.money.base_arch.presentation.BaseView

interface FundsView : BaseView {
    fun showCheckResponseDialog(data: CheckResponse?)
    fun updateUi(balance: Float?)
    fun updateUi(data: BalanceModel?)
}
