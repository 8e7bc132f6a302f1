// Not a library: the offer-wall screen that the offer-wall SDK stand-ins in stubs/libs (Fyber, OfferToro,
// AdscendMedia, AdTrial, SuperRewards) open in place of their services' own walls. It lists one offer;
// completing it raises that wall's points total in SharedPreferences, which the stand-ins that report points
// to the app (SuperRewards, OfferToro) read back. Closing it tells the opener through a ResultReceiver.
package standin.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.widget.Button

class OfferWallActivity : Activity() {
    private val wall by lazy { intent.getStringExtra(EXTRA_WALL).orEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = wall
        setContentView(Button(this).apply {
            text = "$wall: complete an offer (+$OFFER_POINTS points)"
            setOnClickListener {
                addPoints(this@OfferWallActivity, wall, OFFER_POINTS)
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) intent.getParcelableExtra<ResultReceiver>(EXTRA_ON_CLOSE)?.send(0, null)
    }

    companion object {
        const val OFFER_POINTS = 10f
        private const val EXTRA_WALL = "wall"
        private const val EXTRA_ON_CLOSE = "on_close"

        fun intent(context: Context, wall: String, onClose: (() -> Unit)? = null): Intent {
            val intent = Intent(context, OfferWallActivity::class.java).putExtra(EXTRA_WALL, wall)
            if (onClose != null) intent.putExtra(EXTRA_ON_CLOSE, object : ResultReceiver(Handler(Looper.getMainLooper())) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) = onClose()
            })
            return intent
        }

        private fun prefs(context: Context) = context.getSharedPreferences("standin_offer_walls", Context.MODE_PRIVATE)

        fun addPoints(context: Context, wall: String, points: Float) {
            val prefs = prefs(context)
            prefs.edit().putFloat(wall, prefs.getFloat(wall, 0f) + points).apply()
        }

        /** Points earned on [wall] since the last call, and the wall's total. */
        fun takeNewPoints(context: Context, wall: String): Pair<Float, Float> {
            val prefs = prefs(context)
            val total = prefs.getFloat(wall, 0f)
            val new = total - prefs.getFloat("$wall.seen", 0f)
            prefs.edit().putFloat("$wall.seen", total).apply()
            return new to total
        }
    }
}
