package cn.dralatia.android.quimagepicker

import android.net.Uri
import io.reactivex.Observable

/**
 * Starts the camera or the gallery and emits the picked image's Uri.
 */
internal interface Proxy {
    fun startCameraForResult(mediaType: MediaType): Observable<Uri>

    fun startGalleryForResult(mediaType: MediaType, mimeType: List<String>): Observable<Uri>
}
