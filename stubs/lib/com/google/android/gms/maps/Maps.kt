/*
 * Stand-in for Google Maps, which draws nothing without Google Play services: the map is a text
 * view that lists its markers and the camera target.
 */
package com.google.android.gms.maps

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

class GoogleMap internal constructor(private val view: TextView) {
    private val markers = mutableListOf<Marker>()
    private var camera: CameraUpdate? = null
    /** As in the real API, the my-location layer needs a location permission, else SecurityException. */
    var isMyLocationEnabled = false
        set(value) {
            if (value && listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .none { view.context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
                throw SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
            }
            field = value
        }

    fun addMarker(options: MarkerOptions) = Marker(options).also {
        markers += it
        show()
    }

    fun moveCamera(update: CameraUpdate) {
        camera = update
        show()
    }

    private fun show() {
        view.text = markers.joinToString("\n") { "Marker: ${it.options.title} (${it.options.position})" } +
                (camera?.let { "\nCamera: ${it.target} zoom ${it.zoom}" } ?: "")
    }
}

class SupportMapFragment : Fragment() {
    private lateinit var map: GoogleMap

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            TextView(inflater.context).also {
                it.setBackgroundColor(0xFFC8E6C9.toInt())
                map = GoogleMap(it)
            }

    /**
     * This posts at once, and onCreateView must have run before the post is handled or map is
     * uninitialized. The real fragment calls back only when its map is ready.
     */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
