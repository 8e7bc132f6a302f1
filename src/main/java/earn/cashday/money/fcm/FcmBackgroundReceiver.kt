/*
 * Receives FCM messages meant for the background UI and ignores them, never subscribing to the
 * stream.
 */
package earn.cashday.money.fcm

import io.reactivex.Observable
import rx_fcm.FcmReceiverUIBackground
import rx_fcm.Message

class FcmBackgroundReceiver : FcmReceiverUIBackground {
    override fun onNotification(oMessage: Observable<Message>?) {}
}
