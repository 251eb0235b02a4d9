package cn.dralatia.android.qufilepicker

import android.net.Uri
import io.reactivex.Observable

interface IFilePicker {
    /**
     * Emits the Uri of the picked file, once it is there.
     */
    fun goForResult(): Observable<Uri>
}
