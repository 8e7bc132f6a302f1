/*
 * Marker contract for the tasks screen, adding nothing to BaseView.
 */
package earn.cashday.money.main.fragments.tasks.presentation

import earn.cashday.money.base_arch.presentation.BaseView

interface TasksView : BaseView
