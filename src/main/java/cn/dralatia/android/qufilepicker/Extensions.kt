package cn.dralatia.android.qufilepicker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Starts file picker on the activity
 */
fun FragmentActivity.filePicker(mimeType: List<String>): QuFilePicker {
    val source = ActivitySource(this) as Source
    // The given list replaces the builder's default mime types rather than adding to them.
    return QuFilePicker.Builder(source)
        .setMimeType(mimeType = mimeType)
        .build()
}

/**
 * Starts file picker on the fragment
 */
fun Fragment.filePicker(mimeType: List<String>): QuFilePicker {
    val source = FragmentSource(fragment = this) as Source
    return QuFilePicker.Builder(source)
        .setMimeType(mimeType = mimeType)
        .build()
}
