/*
 * Marker view contract for the ad screen, adding nothing to BaseView.
 */
package earn.cashday.money.ads.fragments.presentation

import earn.cashday.money.base_arch.presentation.BaseView

interface AdView: BaseView {

}
