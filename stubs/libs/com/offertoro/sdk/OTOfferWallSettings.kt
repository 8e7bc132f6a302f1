// Stand-in for the OfferToro SDK's settings (com.offertoro.sdk), not served by any registry: keeps the ids the
// app configures; no offer service is reached.
package com.offertoro.sdk

class OTOfferWallSettings private constructor() {
    private var userId: String? = null

    fun configInit(appId: String, secretKey: String, userId: String) {
        this.userId = userId
    }

    companion object {
        private val instance = OTOfferWallSettings()

        fun getInstance() = instance
    }
}
