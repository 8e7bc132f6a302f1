// Stand-in for the OfferToro SDK's offer-wall listener (com.offertoro.sdk.interfaces), not served by any registry.
package com.offertoro.sdk.interfaces

interface OfferWallListener {
    fun onOTOfferWallInitSuccess()
    fun onOTOfferWallInitFail(p0: String?)
    fun onOTOfferWallOpened()
    fun onOTOfferWallClosed()
    fun onOTOfferWallCredited(p0: Double, p1: Double)
}
