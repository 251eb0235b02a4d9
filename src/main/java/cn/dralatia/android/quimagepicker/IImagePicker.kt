package cn.dralatia.android.quimagepicker

import android.net.Uri
import io.reactivex.Observable

interface IImagePicker {
    /**
     * Emits the Uri of the photo taken or picked, once it is there.
     */
    fun goForResult(mediaType: MediaType): Observable<Uri>
}
