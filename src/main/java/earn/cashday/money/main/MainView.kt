/*
 * View contract given to MainPresenter, adding a toolbar balance update with a code.
 */
package earn.cashday.money.main

import earn.cashday.money.base_arch.presentation.BaseView

interface MainView : BaseView {
    fun updateToolbarBalance(amount: Float, code: String)
}
