package earn.cashday.money

import android.support.v7.app.AppCompatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the backend stand-in, lets Robolectric create App and launch SplashActivity, follows the
 * screens the app opens and prints what the last one shows. -Ddevice=<id> picks the device.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        prepare(System.getProperty("device") ?: "new-device")
        val screen = runApp()
        println("Screen: ${screen.javaClass.simpleName}")
        println("Title: ${(screen as? AppCompatActivity)?.supportActionBar?.title ?: screen.title}")
        visibleTexts(screen.window.decorView).forEach { println("  $it") }
    }
}
