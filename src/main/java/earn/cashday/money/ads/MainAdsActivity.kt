/*
 * Shows an ad screen. It starts Fyber with the device id, sets the action bar title for video or
 * offerwall mode, and adds a BaseAdFragment that is told which mode was chosen.
 */
package earn.cashday.money.ads

import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.ads.fragments.BaseAdFragment
import earn.cashday.money.base_arch.BaseActivity
import earn.cashday.money.base_arch.dummy.EmptyPresenter

import com.fyber.Fyber

import org.jetbrains.anko.bundleOf

class MainAdsActivity : BaseActivity<EmptyPresenter>()
{
    override fun createPresenter() = EmptyPresenter(this)

    override fun getLayoutId() = R.layout.activity_ads

    override fun initViews()
    {
        // The user id comes from App.deviceId, so App.onCreate must already have run.
        Fyber.with("YOUR_FYBER_APP_ID", this)
                .withUserId(App.deviceId)
                .withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")
                .start()
        // If the extra is missing, the screen uses offerwall mode.
        val isVideoSelected = intent.getBooleanExtra("is_video", false)
        if (isVideoSelected) supportActionBar?.title = getString(R.string.ad_video_activity_label)
        else supportActionBar?.title = getString(R.string.ad_offerwall_activity_label)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportFragmentManager.beginTransaction().add(R.id.adsAct_adsContainer, BaseAdFragment.newInstance {
            // commitAllowingStateLoss lets the add go ahead even after state is saved, but then
            // the fragment may not be restored.
            bundleOf("is_video" to isVideoSelected)
        }).commitAllowingStateLoss()
    }
}
