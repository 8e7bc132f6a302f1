// Stand-in for Anko's internals (org.jetbrains.anko.internals; not served by any registry):
// starts an activity with the pairs as Intent extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.bundleOf

object AnkoInternals {
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
            ctx.startActivity(Intent(ctx, activity).putExtras(bundleOf(*params)))
}
