/*
 * Marker view type for registration that adds nothing to BaseView.
 */
package earn.cashday.money.auth.presentation

import earn.cashday.money.base_arch.presentation.BaseView

interface RegisterView: BaseView
