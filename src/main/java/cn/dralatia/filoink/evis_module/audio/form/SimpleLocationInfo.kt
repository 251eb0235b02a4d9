/*
 * Holds latitude, longitude and address, and convert copies those three fields from an
 * AMapLocation.
 */
package cn.dralatia.filoink.evis_module.audio.form

import com.amap.api.location.AMapLocation

data class SimpleLocationInfo(
    val lat: Double,
    val lng: Double,
    val address: String,
) {
    companion object {
        fun convert(location: AMapLocation): SimpleLocationInfo {
            return SimpleLocationInfo(location.latitude,location.longitude,location.address)

        }
    }
}
