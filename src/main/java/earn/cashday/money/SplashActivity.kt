/*
 * Forwards straight to SessionStartActivity, passing app_id, and closes itself.
 */
package earn.cashday.money

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import earn.cashday.money.sessionstart.SessionStartActivity

import org.jetbrains.anko.startActivity

class SplashActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // A launching intent without app_id forwards 0.
        startActivity<SessionStartActivity>("app_id" to intent.getIntExtra("app_id", 0))
        finishAffinity()
    }
}
