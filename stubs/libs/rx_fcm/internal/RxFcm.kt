// Stand-in for RxFcm (rx_fcm.internal; not served by any registry): keeps the receivers the app
// registers, keeps a push token in SharedPreferences (a random UUID made once, so it is stable), and
// has the entries a push service calls: onMessageReceived(data) and onTokenRefreshed(token).
package rx_fcm.internal

import android.app.Application
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import rx_fcm.FcmReceiverData
import rx_fcm.FcmReceiverUIBackground
import rx_fcm.FcmRefreshTokenReceiver
import rx_fcm.Message
import rx_fcm.TokenUpdate
import java.util.UUID

object RxFcm {
    object Notifications {
        private lateinit var application: Application
        private var dataReceiver: FcmReceiverData? = null
        private var backgroundReceiver: FcmReceiverUIBackground? = null
        private var tokenReceiver: FcmRefreshTokenReceiver? = null

        private val prefs get() = application.getSharedPreferences("rx_fcm", Context.MODE_PRIVATE)

        fun init(application: Application, dataReceiver: FcmReceiverData, backgroundReceiver: FcmReceiverUIBackground) {
            this.application = application
            this.dataReceiver = dataReceiver
            this.backgroundReceiver = backgroundReceiver
        }

        fun onRefreshToken(receiver: FcmRefreshTokenReceiver) { tokenReceiver = receiver }

        fun currentToken(): Observable<String>? = Observable.fromCallable {
            prefs.getString("token", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
        }

        /** Entry for a push service: a data message arrived. The data receiver's stream runs here. */
        fun onMessageReceived(data: Bundle) {
            val handled = dataReceiver?.onNotification(Observable.just(Message(data)))?.cache()
            handled?.subscribe()
            backgroundReceiver?.onNotification(handled)
        }

        /** Entry for a push service: a new token was issued. */
        fun onTokenRefreshed(token: String) {
            prefs.edit().putString("token", token).apply()
            tokenReceiver?.onTokenReceive(Observable.just(TokenUpdate(token)))
        }
    }
}
