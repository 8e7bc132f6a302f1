// Stand-in for the Fyber SDK's ad types (com.fyber.ads), not served by any registry, and the local screen that
// plays a Fyber rewarded video: it plays to its end at once and returns the engagement status the app reads.
package com.fyber.ads

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Named only as a parameter type by the app. */
enum class AdFormat

class RewardedVideoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK, Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"))
        finish()
    }
}
