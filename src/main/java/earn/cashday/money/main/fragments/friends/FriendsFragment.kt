/*
 * Shows the referral screen. It fills in the referral balance from prefs with the currency
 * appended, and the friends count and promo code delivered by FriendsPresenter. It also wires a
 * copy button and Facebook and VK share buttons. Both share paths read the promo from
 * tv_friends_promo at click time, so what gets posted depends on the presenter's callback having
 * already filled that view. Facebook login and share results only arrive because onActivityResult
 * forwards them to fbCallbackManager.
 */
package earn.cashday.money.main.fragments.friends

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.Sharer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError
import com.vk.sdk.dialogs.VKShareDialogBuilder
import earn.cashday.money.App
import earn.cashday.money.R
import earn.cashday.money.base_arch.BaseFragment
import earn.cashday.money.extensions.appendCurrencyCode
import earn.cashday.money.extensions.copyPromoToBuffer
import earn.cashday.money.extensions.log
import earn.cashday.money.extensions.report
import earn.cashday.money.extensions.retrieveString
import earn.cashday.money.main.MainActivity
import earn.cashday.money.main.fragments.friends.presentation.FriendsPresenter
import earn.cashday.money.main.fragments.friends.presentation.FriendsView

class FriendsFragment : BaseFragment<MainActivity, FriendsPresenter>(), FriendsView {
    override fun getLayoutId() = R.layout.fragment_friends
    /**
     * One manager serves both the login and share callbacks, and it must be the same instance
     * onActivityResult feeds. The lazy has no locking, which holds while it is touched from a
     * single thread.
     */
    private val fbCallbackManager: CallbackManager by lazy(LazyThreadSafetyMode.NONE) {
        CallbackManager.Factory.create()
    }
    private val shareDialog: ShareDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Bound to this fragment, so share results come back through this fragment's
        // onActivityResult.
        ShareDialog(this)
    }

    override fun createPresenter(): FriendsPresenter = FriendsPresenter(this)

    /**
     * Uses view!!, so this must run after the fragment's view exists or it throws.
     */
    override fun initViews(rootView: View?) {
        // For example, a referralBalance of 12.5 fills friends_balance with "12.5"
        // (Float.toString), and appendCurrencyCode then adds App.prefs.currency.
        view!!.findViewById<TextView>(R.id.tv_referral_balance)?.text = appendCurrencyCode(
                retrieveString(R.string.friends_balance, App.prefs.referralBalance.toString()),
                App.prefs.currency
        )
        // The presenter may answer after the view is gone. view?. turns the updates into no-ops
        // then.
        presenter.getFriendsCount { friendsCount, promoCode ->
            view?.findViewById<TextView>(R.id.tv_referral_count)?.text = retrieveString(R.string.friends_count, friendsCount.toString())
            view?.findViewById<TextView>(R.id.tv_friends_promo)?.text = promoCode
        }
                view!!.findViewById<AppCompatButton>(R.id.but_friends_copy).setOnClickListener {
            // Copies whatever the view currently shows, which is the layout's initial text if the
            // presenter has not answered yet.
            val promo = view!!.findViewById<TextView>(R.id.tv_friends_promo)
            copyPromoToBuffer(promo.text.toString())
        }
        view!!.findViewById<ImageView>(R.id.iv_sharing_facebook).setOnClickListener {
            facebookShare()
        }
        view!!.findViewById<ImageView>(R.id.iv_sharing_vk).setOnClickListener {
            vkShare()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, no Facebook login or share callback registered on
        // fbCallbackManager ever fires.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun vkShare() {
        // When not logged in, this only starts a login with the "wall" scope and shows a notice.
        // Nothing reopens the share afterwards, so the user has to tap again.
        if (VKSdk.isLoggedIn()) {
            VKShareDialogBuilder().apply {
                // The body text is left empty. The promo post text goes with the link through
                // setAttachmentLink.
                setText("")
                setAttachmentLink(retrieveString(R.string.all_post_text, view!!.findViewById<TextView>(R.id.tv_friends_promo).text.toString()), "http://blog.example/shared-element-transitions-part-4-recyclerview/")
                setShareDialogListener(object : VKShareDialogBuilder.VKShareDialogListener {
                    override fun onVkShareComplete(postId: Int) {
                        log("SHARE_VK", "Done")
                        report(R.string.friends_share_complete)
                    }

                    override fun onVkShareCancel() {
                        log("SHARE_VK", "Canceled")
                    }

                    override fun onVkShareError(error: VKError?) {
                        log("SHARE_VK", "OnError ${error?.errorMessage} : ${error?.errorCode}")
                        report(R.string.all_some_error)
                    }
                })
            }.show(fragmentManager, "ShareDialog")
        } else {
            VKSdk.login(activity, "wall")
            report(R.string.friends_vk_share_notification)
        }
    }

    /**
     * Each tap starts a fresh login with publish_actions. Registering the callback right after the
     * login call still catches the result, because it only arrives later through onActivityResult.
     */
    private fun facebookShare() {
        LoginManager.getInstance().logInWithPublishPermissions(this, mutableListOf("publish_actions"))
        LoginManager.getInstance().registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                log("FACEBOOK", "Success")
                // Registered before shareDialog.show so the share outcome reaches this callback.
                shareDialog.registerCallback(fbCallbackManager, object : FacebookCallback<Sharer.Result> {
                    override fun onSuccess(result: Sharer.Result?) {
                        log("SHARE_FB", "Success")
                        report(R.string.friends_share_complete)
                    }

                    override fun onCancel() {
                        log("SHARE_FB", "Cancel")
                    }

                    override fun onError(error: FacebookException?) {
                        log("SHARE_FB", "Error: ${error?.message}")
                        Crashlytics.logException(error)
                    }
                })
                val content: ShareLinkContent = ShareLinkContent.Builder().apply {
                    setContentDescription(retrieveString(R.string.all_post_text, view!!.findViewById<TextView>(R.id.tv_friends_promo).text.toString()))
                    setContentUrl(Uri.parse("http://blog.example/shared-element-transitions-part-4-recyclerview/"))
                    setShareHashtag(ShareHashtag.Builder()
                            .setHashtag("#заработок #мобильный_заработок #заработок_на_кликах #заработок_денег #заработок_в_интернете")
                            .build())
                }.build()

                // If the dialog cannot show link content, the failure is only logged and the user
                // gets no message.
                if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                    shareDialog.show(content)
                } else {
                    log("SHARE_FB", "Cannot show content")
                }
            }

            override fun onCancel() {
                log("FACEBOOK", "Login canceled")
            }

            override fun onError(error: FacebookException?) {
                // Unlike a share error, a login error is also shown to the user as the generic
                // error message.
                log("FACEBOOK", "onError: ${error?.message}")
                Crashlytics.logException(error)
                report(R.string.all_some_error)
            }

        })
    }
}
