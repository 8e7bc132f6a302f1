package earn.cashday.money.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import java.io.IOException
import java.util.Locale

/**
 * Finds the device's location through Android's LocationManager and hands it to onLocation once
 * per lookup, on the main thread: the newest last known fix of the enabled providers, else the
 * first new fix, else null when location is off or no fix comes within TIMEOUT_MS.
 */
class LocationRetriever(
    private val activity: Activity,
    private val onLocation: (Location?) -> Unit
) : LocationListener {

    companion object {
        const val REQUEST_LOCATION_SETTINGS = 1000
        private const val TIMEOUT_MS = 10_000L
    }

    private val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val geocoder = Geocoder(activity, Locale.getDefault())
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { deliver(null) }
    // Set once a lookup or the settings screen has been started, so that the screen coming back
    // to the front does not start another.
    private var started = false
    private var waiting = false

    fun connect() {
        if (!started) requestUpdates()
    }

    fun disconnect() {
        // A lookup cut short here starts again on the next connect().
        if (waiting) started = false
        stop()
    }

    /**
     * Looks the location up when location is on; otherwise opens the location settings, whose
     * result comes back to the activity with REQUEST_LOCATION_SETTINGS.
     */
    fun createGoogleDialog() {
        if (manager.getProviders(true).isNotEmpty()) {
            requestUpdates()
        } else {
            started = true
            activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS)
        }
    }

    @SuppressLint("MissingPermission")
    fun requestUpdates() {
        if (waiting) return
        started = true
        val providers = manager.getProviders(true)
        val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null || providers.isEmpty()) {
            onLocation(last)
        } else {
            waiting = true
            providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, this, Looper.getMainLooper()) }
            handler.postDelayed(timeout, TIMEOUT_MS)
        }
    }

    /**
     * The city (locality) of the location's first address, or null when the geocoder knows none.
     */
    @Suppress("DEPRECATION")
    fun getCityName(location: Location): String? =
        try {
            geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.locality
        } catch (e: IOException) {
            null
        }

    override fun onLocationChanged(location: Location) {
        if (waiting) deliver(location)
    }

    // Abstract before API 30.
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    private fun deliver(location: Location?) {
        stop()
        onLocation(location)
    }

    private fun stop() {
        waiting = false
        handler.removeCallbacks(timeout)
        manager.removeUpdates(this)
    }
}
