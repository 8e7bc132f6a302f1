/*
 * Shows one task app, loaded from the database by the id in the launching intent, and lets the
 * user proceed with it. The proceed button opens the tracking link if there is one. Without a link
 * and with keywords, it warns, schedules a job with the longer delay and backgrounds the task.
 * With neither, it schedules the shorter delay and opens the store page.
 */
package earn.cashday.money.detailedtask

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.v4.app.TaskStackBuilder

import com.crashlytics.android.Crashlytics
import com.squareup.picasso.Picasso

import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.api.models.AppModel
import earn.cashday.money.base_arch.BaseActivity
import earn.cashday.money.detailedtask.presentation.DetailedTaskPresenter
import earn.cashday.money.detailedtask.presentation.DetailedTaskView
import earn.cashday.money.extensions.appendCurrencyCode
import earn.cashday.money.extensions.dao
import earn.cashday.money.extensions.getStringWithKeywords
import earn.cashday.money.extensions.report
import earn.cashday.money.extensions.withHtml
import earn.cashday.money.main.MainActivity

import kotlinx.android.synthetic.main.activity_detailed.*

import org.jetbrains.anko.alert

/**
 *
 * Shows details of a task app before proceeding with it
 *
 */

class DetailedTaskActivity : BaseActivity<DetailedTaskPresenter>(), DetailedTaskView {
    /**
     * Stays null if setData finds no row for the id.
     */
    private var appModel: AppModel? = null
    /**
     * Price and currency are read from prefs once, when the activity is constructed.
     */
    private val price = App.prefs.taskPrice
    private val currency = App.prefs.currency

    companion object {
        /**
         * Delays passed to presenter.scheduleJob: the shorter one for the direct store branch, the
         * longer one after the keyword warning.
         */
        const val DIRECT_TASK_DELAY = 7000L
        const val DEFAULT_TASK_DELAY = 30000L

        const val EXTRA_APP_ID = "app_id"
    }

    override fun createPresenter() = DetailedTaskPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_detailed

    @SuppressLint("RestrictedApi")
    override fun initViews() {
        // -1 marks a missing extra and is checked in handleCheck.
        val appId = intent.getIntExtra(EXTRA_APP_ID, -1)
        handleCheck(appId)

        supportActionBar?.run {
            title = appendCurrencyCode(getString(R.string.detailed_activity_label, price), currency)
            setDefaultDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        but_detailed_proceed.setOnClickListener {
            // This is also true when appModel itself is null, so a missing row takes the no-link
            // branch.
            if (appModel?.trackingLink.isNullOrEmpty()) {
                // If there is no tracking link and keywords exist - warn the user
                if (appModel?.keywords != null) {
                    // The dialog is not cancellable, so it can only be left through OK, which
                    // schedules the job.
                    alert(R.string.dialog_detailed_warning, R.string.all_warning) {
                        cancellable(false)
                        positiveButton(android.R.string.ok) {
                            presenter.scheduleJob(appId, DEFAULT_TASK_DELAY)
                            dialog?.dismiss()
                            goHomeScreen()
                        }
                    }.show()
                } else {
                    presenter.scheduleJob(appId, DIRECT_TASK_DELAY)
                    openAppPageDirectly(appModel?.packageName ?: "")
                    finish()
                }
            } else {
                // Open tracking link;
                openTrackingLink()
            }
        }
    }

    /*
    * Back navigation goes to MainActivity
    * */
    override fun onBackPressed() {
        // Instead of calling super, this rebuilds the stack with MainActivity, so back always
        // leads to the main screen.
        TaskStackBuilder.create(this)
            .addNextIntent(Intent(this, MainActivity::class.java))
            .startActivities()
    }

    private fun handleCheck(id: Int) {
        // Closes this activity and the activities below it that share its affinity, then reports
        // the missing id.
        if (id == -1) {
            finishAffinity()
            report(R.string.detailed_no_id_exists)
        } else {
            setData(id)
        }
    }

    private fun setData(id: Int) {
        // If the row is null, appModel stays null and the button takes the direct branch
        // with an empty package name.
        appModel = dao.getAppById(id)
        appModel?.let {
            Picasso.with(this)
                .load(it.image)
                .placeholder(R.mipmap.ic_launcher)
                .into(iv_detailed_app_icon)
            tv_detailed_description.text =
                appendCurrencyCode(getString(R.string.detailed_description, price), currency)
            // keywords is nullable, and == true makes a null list and an empty list both show the
            // no-keywords text.
            if (it.keywords?.isNotEmpty() == true) {
                tv_detailed_condition1.text =
                    getString(R.string.detailed_condition_1, getStringWithKeywords(it.keywords)).withHtml()
            } else
                tv_detailed_condition1.text = getString(R.string.detailed_condition_no_keywords)

        }
    }

    /*
     *
     * Moves the task to the background and closes this activity
     *
     * */
    internal fun goHomeScreen() {
        // Passing true moves the task back even when this activity is not the task root.
        moveTaskToBack(true)
        finish()
    }

    internal fun openAppPageDirectly(packageName: String) {
        // Tries the Play Store market scheme first and falls back to the web page when no activity
        // handles it.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    internal fun openTrackingLink() {
        // When no activity can open the link, the exception is logged to Crashlytics and the
        // screen stays open.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(appModel?.trackingLink)
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            Crashlytics.logException(anfe)
        }
    }

}
