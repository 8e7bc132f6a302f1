// Stand-in for Fabric (io.fabric.sdk.android; not served by any registry): holds the kits it is built
// with and logs their start; nothing is sent anywhere.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

open class Kit

class Fabric private constructor(val kits: List<Kit>) {
    class Builder(context: Context) {
        private val kits = mutableListOf<Kit>()
        fun kits(vararg kits: Kit) = apply { this.kits += kits }
        fun build() = Fabric(kits)
    }

    companion object {
        @JvmStatic
        fun with(fabric: Fabric) = fabric.also { Log.i("Fabric", "started with ${it.kits.map { k -> k.javaClass.simpleName }}") }
    }
}
