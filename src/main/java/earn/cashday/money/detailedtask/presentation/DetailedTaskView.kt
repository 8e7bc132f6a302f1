/*
 * Declares the detailed-task view contract, adding nothing beyond BaseView.
 */
package earn.cashday.money.detailedtask.presentation

import earn.cashday.money.base_arch.presentation.BaseView

interface DetailedTaskView : BaseView
