package cn.dralatia.android.qufilepicker

import android.net.Uri
import io.reactivex.Observable

/**
 * Opens the system document picker and emits the picked file's Uri.
 */
internal interface Proxy {
    fun startDocumentForResult(mimeType: List<String>): Observable<Uri>
}
