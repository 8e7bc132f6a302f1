/*
 * Base type for every presenter, which must expose its view.
 */
package earn.cashday.money.base_arch.presentation

abstract class BasePresenter {
    abstract val view: BaseView
}
