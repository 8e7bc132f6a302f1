/*
 * Contract the startup presenter uses to open the main screen with tasks.
 */
package earn.cashday.money.sessionstart.presentation

import earn.cashday.money.api.models.AppModel
import earn.cashday.money.base_arch.presentation.BaseView

interface SessionStartView: BaseView {
    /**
     * items is null when the task response has no body or no apps.
     */
    fun startMainScreen(items: List<AppModel>?)
}
