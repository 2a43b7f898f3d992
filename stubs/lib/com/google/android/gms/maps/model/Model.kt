/*
 * Stand-in for the Google Maps model classes (Google Maps needs Google Play services).
 */
package com.google.android.gms.maps.model

class LatLng(val latitude: Double, val longitude: Double) {
    override fun toString() = "$latitude, $longitude"
}

class MarkerOptions {
    internal var position: LatLng? = null
    internal var title: String? = null

    fun position(position: LatLng) = apply { this.position = position }
    fun title(title: String) = apply { this.title = title }
}

class Marker internal constructor(internal val options: MarkerOptions)
