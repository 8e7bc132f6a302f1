// Stand-in for Crashlytics (com.crashlytics.android; not served by any registry): a Fabric kit whose
// reports only go to the Android log.
package com.crashlytics.android

import android.util.Log
import io.fabric.sdk.android.Kit

class Crashlytics : Kit() {
    companion object {
        @JvmStatic
        fun logException(throwable: Throwable?) { Log.e("Crashlytics", "logException", throwable) }
    }
}
