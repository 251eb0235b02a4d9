/*
 * Shortcuts that wrap an activity or fragment as the Source and build a picker whose gallery
 * requests are limited to the given MIME types.
 */
package cn.dralatia.android.quimagepicker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.imagePicker(mimeType: List<String>): QuImagePicker {
    return QuImagePicker.Builder(ActivitySource(this))
        .setMimeType(mimeType)
        .build()
}

fun Fragment.imagePicker(mimeType: List<String>): QuImagePicker {
    return QuImagePicker.Builder(FragmentSource(this))
        .setMimeType(mimeType)
        .build()
}
