package cn.dralatia.android.quimagepicker

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Maps a content Uri to a file Uri through the DATA column. Returns Uri.EMPTY on null input, and
 * the content Uri itself, which the content resolver still reads, on no row or any query error.
 */
fun Uri?.parse(context: Context?): Uri {
    if (this == null || context == null) {
        return Uri.EMPTY
    }
    val contentResolver = context.contentResolver
        ?: return Uri.EMPTY

    var cursor: Cursor? = null
    try {
        cursor = contentResolver.query(this, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            return Uri.fromFile(File(imagePath))
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    } finally {
        cursor?.close()
    }
    return this
}
