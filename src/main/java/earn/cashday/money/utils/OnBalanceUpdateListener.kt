package earn.cashday.money.utils

/**
 * Registered by the funds tab with MainActivity, which calls it when the balance may have changed.
 */
interface OnBalanceUpdateListener {
    fun refreshBalance()
}
