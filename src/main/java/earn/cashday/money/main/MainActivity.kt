/*
 * The main screen, holding three tabs (tasks, funds, friends) in a ViewPager and showing the
 * balance in the toolbar. It also drives AdMob: an interstitial is loaded in initViews, its show
 * is called there and on each resume, and a rewarded video is requested on every resume and played
 * on demand through showVideoAd, within the count limit in appPrefs. A granted reward makes
 * MainPresenter pay for the video. A fragment registers an OnBalanceUpdateListener here, and it is
 * asked to refresh on resume and whenever the presenter pushes a new balance.
 */
package earn.cashday.money.main

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import earn.cashday.money.R
import earn.cashday.money.base_arch.BaseActivity
import earn.cashday.money.detailedtask.DetailedTaskActivity
import earn.cashday.money.extensions.appPrefs
import earn.cashday.money.extensions.appendCurrencyCode
import earn.cashday.money.extensions.disableNotifications
import earn.cashday.money.extensions.report
import earn.cashday.money.main.fragments.friends.FriendsFragment
import earn.cashday.money.main.fragments.funds.FundsFragment
import earn.cashday.money.main.fragments.tasks.TaskFragment
import earn.cashday.money.main.tabs.TabAdapter
import earn.cashday.money.utils.NotificationCreator
import earn.cashday.money.utils.OnBalanceUpdateListener
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity<MainPresenter>(), MainView, RewardedVideoAdListener {

    companion object {
        const val TAB_TASKS = 0
        const val TAB_FUNDS = 1
        const val TAB_REFERRALS = 2
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must come from a single thread.
     * The fragment order must match TAB_TASKS, TAB_FUNDS and TAB_REFERRALS, which
     * addTabLayoutIcons and openFriendsScreen use as page positions.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        val list = arrayListOf(TaskFragment::class.java.newInstance().apply { arguments = bundleOf() },
                               FundsFragment::class.java.newInstance().apply { arguments = bundleOf() },
                               FriendsFragment::class.java.newInstance().apply { arguments = bundleOf() })
        TabAdapter(supportFragmentManager, list)
    }
    /**
     * Passed to payForVideoAd when a reward arrives; it starts at 0.
     */
    private var userBalance = 0f
    /**
     * Set through setBalanceUpdateListener; while it is null, every refreshBalance call is
     * skipped.
     */
    private var balanceUpdateListener: OnBalanceUpdateListener? = null
    private lateinit var adMob: RewardedVideoAd
    private lateinit var mInterstitialAd: InterstitialAd

    override fun getLayoutId() = R.layout.activity_main

    override fun createPresenter() = MainPresenter(this)

    override fun initViews() {

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        adMob = MobileAds.getRewardedVideoAdInstance(this)
        adMob.rewardedVideoAdListener = this

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000001"
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        view_pager.adapter = adapter
        // A limit of 2 keeps both neighbours of any page alive, so all three tab fragments stay in
        // memory.
        view_pager.offscreenPageLimit = 2
        tab_layout.setupWithViewPager(view_pager)
        addTabLayoutIcons()

        mInterstitialAd.show()
    }

    override fun onResume() {
        super.onResume()
        balanceUpdateListener?.refreshBalance()
        disableNotifications(NotificationCreator.NOTIFICATION_ID)
        handleIntent()
        loadRewardedVideoAd()
    }

    /**
     * Unlike updateToolbar, this also asks the registered listener to refresh before the text is
     * set.
     */
    override fun updateToolbarBalance(amount: Float, code: String) {
        balanceUpdateListener?.refreshBalance()
        tv_toolbar_balance.text = getString(R.string.main_toolbar_balance, amount).appendCurrencyCode(code)
    }

    override fun onRewardedVideoAdClosed() {}

    override fun onRewardedVideoAdLeftApplication() {}

    override fun onRewardedVideoAdLoaded() {
        getString(R.string.ad_video_ready, "AdMob").report()
    }

    override fun onRewardedVideoAdOpened() {}

    /**
     * The reward's amount and type are not read; the payment is left to the presenter.
     */
    override fun onRewarded(reward: RewardItem?) {
        presenter.payForVideoAd(userBalance)
    }

    override fun onRewardedVideoStarted() {}

    /**
     * The error code is ignored, so every load failure shows the same message.
     */
    override fun onRewardedVideoAdFailedToLoad(p0: Int) {
        R.string.all_video_add_error.report()
    }

    /**
     * Sets only the toolbar text; the balance listener is not notified.
     */
    fun updateToolbar(amount: Float, code: String) {
        val balance = getString(R.string.main_toolbar_balance, amount)
                .appendCurrencyCode(code)
        tv_toolbar_balance.text = balance
    }

    fun setBalanceUpdateListener(listener: OnBalanceUpdateListener) {
        balanceUpdateListener = listener
    }

    fun openFriendsScreen() {
        view_pager.currentItem = TAB_REFERRALS
    }

    /**
     * Runs from onResume, so a fresh rewarded video is requested each time the screen returns, and
     * the interstitial's show is called again.
     */
    private fun loadRewardedVideoAd() {
        adMob.loadAd("ca-app-pub-0000000000000000/0000000002", AdRequest.Builder().build())
        mInterstitialAd.show()
    }

    fun showVideoAd() {
        // Videos are allowed while the count is below the limit, so at most videoLimit play a
        // day.
        if (appPrefs.videoCount < appPrefs.videoLimit) {
            // A video that is not loaded yet is skipped silently; the next resume requests
            // another.
            if (!adMob.isLoaded) return
            adMob.show()
        } else R.string.error_video_limit.report()
    }

    private fun addTabLayoutIcons() {
        tab_layout.getTabAt(TAB_TASKS)?.setIcon(R.drawable.selector_first_tab)
        tab_layout.getTabAt(TAB_FUNDS)?.setIcon(R.drawable.selector_second_tab)
        tab_layout.getTabAt(TAB_REFERRALS)?.setIcon(R.drawable.selector_third_tab)
    }

    private fun handleIntent() {
        intent.getIntExtra("app_id", 0).apply {
            // 0 is the default and means no task was passed, so only a nonzero app_id opens its
            // detail screen, once: the extra is removed, so later resumes stay here.
            if (this != 0) {
                intent.removeExtra("app_id")
                startActivity<DetailedTaskActivity>("app_id" to this@apply)
            }
        }
    }
}
