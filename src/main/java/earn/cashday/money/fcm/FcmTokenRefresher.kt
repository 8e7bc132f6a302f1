/*
 * Subscribes to the FCM token update stream without handlers, so nothing is done with a new token
 * here.
 */
package earn.cashday.money.fcm

import io.reactivex.Observable
import rx_fcm.FcmRefreshTokenReceiver
import rx_fcm.TokenUpdate

class FcmTokenRefresher : FcmRefreshTokenReceiver {

    override fun onTokenReceive(oTokenUpdate: Observable<TokenUpdate>?) {
        oTokenUpdate?.subscribe()
    }
}
