package earn.cashday.money.base_arch.dummy

import earn.cashday.money.base_arch.presentation.BasePresenter
import earn.cashday.money.base_arch.presentation.BaseView

/**
 * Presenter without logic that only holds its view
 */
class EmptyPresenter(override val view: BaseView) : BasePresenter()
