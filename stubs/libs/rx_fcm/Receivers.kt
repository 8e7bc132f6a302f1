// Stand-in for RxFcm (rx_fcm; not served by any registry): the receiver interfaces and message types
// that the app's push receivers implement and read. Dispatch is in rx_fcm.internal.RxFcm.
package rx_fcm

import android.os.Bundle
import io.reactivex.Observable

interface FcmReceiverData {
    fun onNotification(oMessage: Observable<Message>?): Observable<Message>?
}

interface FcmReceiverUIBackground {
    fun onNotification(oMessage: Observable<Message>?)
}

interface FcmRefreshTokenReceiver {
    fun onTokenReceive(oTokenUpdate: Observable<TokenUpdate>?)
}

/** A push data message; [payload] holds its key/value data. */
class Message(private val payload: Bundle?) {
    fun payload() = payload
}

class TokenUpdate(val token: String)
