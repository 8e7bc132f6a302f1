/*
 * Gates app start behind a fixed chain: a connectivity check, then a request for five runtime
 * permissions, then a check for a newer app version, then the presenter's start decision. Each
 * step starts from the previous step's callback, so a failure stops the chain until the next
 * resume or relaunch. The pending permission subscription lives in a field, so that the resume
 * that follows the permission dialog does not start a second request. A positive start leads to
 * loading settings, and a negative one leads to the authentication screen.
 */
package earn.cashday.money.sessionstart

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.GET_ACCOUNTS
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.view.View
import android.view.WindowManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.vansuita.library.CheckNewAppVersion
import earn.cashday.money.R
import earn.cashday.money.api.models.AppModel
import earn.cashday.money.auth.screens.AuthActivity
import earn.cashday.money.base_arch.BaseActivity
import earn.cashday.money.extensions.disableNotifications
import earn.cashday.money.extensions.isNetworkConnectionAvailable
import earn.cashday.money.extensions.report
import earn.cashday.money.extensions.visible
import earn.cashday.money.main.MainActivity
import earn.cashday.money.sessionstart.presentation.SessionStartPresenter
import earn.cashday.money.sessionstart.presentation.SessionStartView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_start.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

class SessionStartActivity : BaseActivity<SessionStartPresenter>(), SessionStartView {

    override fun getLayoutId() = R.layout.activity_start

    override fun createPresenter() = SessionStartPresenter(this)

    override fun beforeLayoutCreate() {
        // The UI flags are added together into one visibility mask, and this runs before the
        // layout is created.
        window.decorView.systemUiVisibility =
                WindowManager.LayoutParams.FLAG_FULLSCREEN +
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE +
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION +
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION +
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    override fun initViews() { }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the network, permission, version and start chain repeats
        // whenever this screen returns to the foreground, but not while the permission request
        // (whose dialog pauses this screen) is still pending.
        if (permissionRequest?.isDisposed != false) checkNetworkConnection()
    }

    override fun startMainScreen(items: List<AppModel>?) {
        // This runs on the Default dispatcher and waits for the save to finish before opening the
        // main screen, which receives the incoming app_id extra (0 when absent).
        GlobalScope.launch(Dispatchers.Default) {
            presenter.saveToDb(items).await()
            startActivity<MainActivity>(
                    "app_id" to intent.getIntExtra("app_id", 0)
            )
            finish()
        }
    }

    /**
     * This suspends on the connectivity result on the main thread, so the later UI calls and the
     * permission request start from the main thread.
     */
    private fun checkNetworkConnection(): Job = GlobalScope.launch(Dispatchers.Main) {
        val isConnected = isNetworkConnectionAvailable().await()

        if (isConnected) {
            disableNotifications()

            if (!isFinishing && !isDestroyed) {
                // The disposable is stored so that onResume can tell that a request is still
                // pending.
                permissionRequest = checkPermissions()
            }
        } else {
            showConnectionProblemDialog()
        }
    }

    /**
     * RxPermissions emits true only if all five permissions are granted. Any denial reports an
     * error and ends the chain without a version check.
     */
    private fun checkPermissions() = rxPermissions
            .request(
                    READ_PHONE_STATE,
                    ACCESS_COARSE_LOCATION,
                    WRITE_EXTERNAL_STORAGE,
                    ACCESS_FINE_LOCATION,
                    GET_ACCOUNTS
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!it) {
                    report(R.string.error_permissions)
                } else {
                    checkGooglePlayVersion()
                }
            }

    private fun checkGooglePlayVersion() = CheckNewAppVersion(this)
            .setOnTaskCompleteListener(
                    object : CheckNewAppVersion.ITaskComplete {
                        override fun onTaskComplete(result: CheckNewAppVersion.Result?) {
                            // A newer version opens the update link and stops here, without
                            // showing progress or calling the presenter.
                            if (result!!.hasNewVersion()) {
                                result.openUpdateLink()
                            } else {
                                progress_start.visible()

                                // The callback flag selects the path: true loads settings, and
                                // false replaces this screen with the authentication screen.
                                presenter.start {
                                    if (it) {
                                        presenter.loadSettings()
                                    } else {
                                        startActivity<AuthActivity>()
                                        finish()
                                    }
                                }
                            }
                        }
                    }
            ).execute()

    private fun showConnectionProblemDialog() {
        if (!isFinishing && !isDestroyed) {
            alert(R.string.dialog_no_network_connection_message, R.string.dialog_no_network_connection_title) {
                // The dialog cannot be dismissed by tapping outside it, so one of the two buttons
                // must be chosen.
                cancellable(false)
                positiveButton(R.string.dialog_no_network_connection_ok) {
                    it.dismiss()

                    // This finishes this activity and those below it in the task, then restarts
                    // this screen with the same intent, which reruns the whole chain.
                    finishAffinity()
                    startActivity(getIntent())
                }

                negativeButton(R.string.dialog_no_network_connection_cancel) {
                    it.dismiss()
                    finishAffinity()
                }
            }.show()
        }
    }

    /**
     * The instance is created on first use and is bound to this activity.
     */
    private val rxPermissions by lazy { RxPermissions(this) }

    /**
     * This is null until the first request. onResume treats null or disposed as nothing pending.
     */
    private var permissionRequest: Disposable? = null

}
