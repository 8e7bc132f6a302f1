/*
 * Drives the funds tab through withdrawals and referral transfers. fundsTab credits the known
 * device with a set amount before MainActivity starts. release opens the payment sheet, picks the
 * Qiwi row and fills the release dialog. fillReleaseDialog can also be called on its own, because
 * a refused entry leaves the form open. Dialog checks always read ShadowAlertDialog's latest
 * dialog, so each step waits for the right dialog before clicking.
 */
package earn.cashday.money

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import earn.cashday.money.api.Repository
import earn.cashday.money.backend.BackendStandIn
import earn.cashday.money.main.MainActivity
import earn.cashday.money.main.fragments.PaymentSystemsModalSheet
import earn.cashday.money.main.fragments.funds.FundsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** Balance and withdrawal on the funds tab. */
@RunWith(RobolectricTestRunner::class)
class FundsTest {

    /**
     * The credit is paid before the activity is built, so the first balance the tab loads includes
     * it; for example, fundsTab(100f) should show "100.0₽".
     */
    private fun fundsTab(earned: Float): FundsFragment {
        prepare()
        Repository.taskRepo.payToUser(REGISTERED_DEVICE, earned).execute()
        val main = runApp() as MainActivity
        return main.supportFragmentManager.fragments.filterIsInstance<FundsFragment>().single()
    }

    private fun FundsFragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Opens the sheet, picks Qiwi and sends the release dialog with these fields. */
    private fun FundsFragment.release(account: String, amount: String) {
        view!!.findViewById<Button>(R.id.but_funds_release_money).performClick()
        // The sheet is found by the tag "Payments", and its view is built later, so the lookup
        // waits until that view exists.
        waitUntil { fragmentManager!!.findFragmentByTag("Payments")?.view != null }
        val sheet = fragmentManager!!.findFragmentByTag("Payments") as PaymentSystemsModalSheet
        val rows = sheet.view!!.findViewById<LinearLayout>(R.id.list_payment_systems)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_payment_system_name).text == "Qiwi" }.performClick()
        fillReleaseDialog(account, amount)
    }

    private fun fillReleaseDialog(account: String, amount: String) {
        // Waits until the newest dialog is the release form, which is the only one with an account
        // field, and not the check or confirm dialog.
        waitUntil { latestDialog().findViewById<EditText>(R.id.et_dialog_release_account) != null }
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.et_dialog_release_account).setText(account)
        dialog.findViewById<EditText>(R.id.et_dialog_release_amount).setText(amount)
        dialog.findViewById<Button>(R.id.but_dialog_release_done).performClick()
    }

    @Test
    fun withdrawalGoesThroughCheckConfirmAndRequest() {
        val funds = fundsTab(100f)
        waitUntil { funds.text(R.id.tv_funds_balance) == "100.0₽" }
        // An empty account with amount 60 is refused with the empty-fields toast; the next
        // attempts go through fillReleaseDialog alone.
        funds.release("", "60")
        assertEquals(app.getString(R.string.funds_empty_fields), toastText())
        // "6O" ends in a letter O rather than a zero, so the amount fails the format check.
        fillReleaseDialog("79990000000", "6O")
        assertEquals(app.getString(R.string.funds_wrong_fields), toastText())
        fillReleaseDialog("79990000000", "60")
        // Once the form is gone, the newest dialog is the confirmation. OK on it sends the
        // request, and 100 − 60 leaves 40.0₽ on both the tab and the toolbar.
        waitUntil { latestDialog().findViewById<EditText>(R.id.et_dialog_release_account) == null }
        latestDialog().getButton(BUTTON_POSITIVE).performClick()
        waitUntil { funds.text(R.id.tv_funds_balance) == "40.0₽" }
        assertEquals(app.getString(R.string.funds_money_released), toastText())
        assertEquals(app.getString(R.string.main_toolbar_balance, 40f) + "₽",
            funds.activity.findViewById<TextView>(R.id.tv_toolbar_balance).text.toString())
    }

    @Test
    fun refusedCheckShowsLimitAndShortBalanceIsRefused() {
        val funds = fundsTab(60f)
        // With a balance of 60, the request for 20 is refused at the check step and shown as a
        // warning dialog. After OK, the form is filled again, and 500 is more than the balance.
        funds.release("79990000000", "20")
        waitUntil { latestDialog().findViewById<EditText>(R.id.et_dialog_release_account) == null }
        assertEquals(app.getString(R.string.all_warning), shadowTitle())
        latestDialog().getButton(BUTTON_POSITIVE).performClick()
        fillReleaseDialog("79990000000", "500")
        waitUntil { toastText() == app.getString(R.string.all_not_enough_funds) }
    }

    @Test
    fun answersArrivingAfterTheTabsAreGoneAreDropped() {
        // Holds the server's answers on a latch and destroys MainActivity before releasing them.
        // The test then waits so that late answers reach tabs that are already gone; it passes if
        // nothing throws.
        prepare()
        val answers = java.util.concurrent.CountDownLatch(1)
        BackendStandIn.held = answers
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        answers.countDown()
        // The stand-in answers in turn: once this one is back, the funds and friends tabs' have come too.
        serverBalance()
        settle(1000)
    }

    private fun shadowTitle() = org.robolectric.Shadows.shadowOf(latestDialog()).title.toString()

    @Test
    fun closedWithdrawalAndReferralTransfer() {
        prepare()
        Repository.authRepo.register("android", "friend", "CD1001", "Moscow", 0f, 0f).execute()
        Repository.taskRepo.payToUser("friend", 100f).execute()
        val main = runApp() as MainActivity
        val funds = main.supportFragmentManager.fragments.filterIsInstance<FundsFragment>().single()
        // The friend's 100 gives the referrer a 10.0₽ referral balance. Release is refused with
        // the launch-limit toast. The first transfer moves the 10.0₽ to the main balance, and the
        // second finds too little left.
        waitUntil { funds.text(R.id.tv_funds_referral_balance) == "10.0₽" }
        funds.view!!.findViewById<Button>(R.id.but_funds_release_money).performClick()
        assertEquals(app.getString(R.string.funds_launch_limit_exception), toastText())
        funds.view!!.findViewById<Button>(R.id.but_funds_transfer).performClick()
        waitUntil { funds.text(R.id.tv_funds_balance) == "10.0₽" }
        funds.view!!.findViewById<Button>(R.id.but_funds_transfer).performClick()
        waitUntil { toastText() == app.getString(R.string.funds_referral_not_enough_funds) }
    }
}
