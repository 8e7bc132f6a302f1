/*
 * Contract a view implements so presenters can show or hide progress.
 */
package earn.cashday.money.base_arch.presentation

interface BaseView {
    fun showProgressView()

    fun hideProgressView()
}
