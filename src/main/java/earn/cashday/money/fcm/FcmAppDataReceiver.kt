/*
 * Hooks into each incoming FCM message as it passes downstream: the payload's type, app_id and
 * message fields go to NotificationCreator, and a message with no type is passed on without a
 * notification.
 */
package earn.cashday.money.fcm

import earn.cashday.money.utils.NotificationCreator
import io.reactivex.Observable
import rx_fcm.FcmReceiverData
import rx_fcm.Message

class FcmAppDataReceiver : FcmReceiverData {

    override fun onNotification(oMessage: Observable<Message>?): Observable<Message>? {
        return oMessage
                ?.doOnNext {
                    val type = it.payload()?.getString("type") ?: ""
                    // A missing app_id gives 0; a value that is not a whole number makes toInt
                    // throw.
                    val appId = it.payload()?.getString("app_id")?.toInt() ?: 0
                    val title = it.payload()?.getString("message") ?: ""
                    if (type.isNotEmpty()) NotificationCreator.notify(type, appId, title)
                }
    }
}
