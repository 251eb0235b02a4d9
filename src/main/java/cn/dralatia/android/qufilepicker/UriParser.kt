package cn.dralatia.android.qufilepicker

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File

fun Uri.isDocumentUri(context: Context): Boolean {
    return DocumentsContract.isDocumentUri(context, this)
}

/**
 * @return Whether the Uri authority is ExternalStorageProvider.
 */
fun Uri.isExternalStorageDocument(): Boolean {
    return "com.android.externalstorage.documents" == authority
}

/**
 * @return Whether the Uri authority is DownloadsProvider.
 */
fun Uri.isDownloadDocument(): Boolean {
    return "com.android.providers.downloads.documents" == authority
}

/**
 * @return Whether the Uri authority is MediaProvider.
 */
fun Uri.isMediaDocument(): Boolean {
    return "com.android.providers.media.documents" == authority
}


/**
 * Get a file path from a Uri. This will get the the path for Storage Access
 * Framework Documents, as well as the _data field for the MediaStore and
 * other file-based ContentProviders.
 *
 * @receiver The Uri to query.
 * @param context The context.
 */
fun Uri.parse(context: Context): String {

    var parsedUrl = ""


    // Document URIs are checked first because they also use the content scheme.
    if (isDocumentUri(context)) {
        if (isExternalStorageDocument()) {
            parsedUrl = handleExternalStorageDocument(this)
        } else if (isDownloadDocument()) {
            parsedUrl = handleDownloadDocument(this, context)
        } else if (isMediaDocument()) {
            parsedUrl = handleMediaDocument(this, context)
        } else {
            // Other document providers are rejected rather than queried for a data column.
            throw IllegalStateException("unsupported document")
        }
    } // MediaStore (and general)
    else if (scheme.equals("content", ignoreCase = true)) {
        parsedUrl = getDataColumn(context, this)
    } // File
    else if (scheme.equals("file", ignoreCase = true)) {
        parsedUrl = path ?: ""
    }
    return parsedUrl

}

private fun handleExternalStorageDocument(uri: Uri): String {
    // Ids look like "primary:DCIM/a.jpg", giving the external storage directory plus
    // "/DCIM/a.jpg". An id without a colon throws.
    val split = DocumentsContract.getDocumentId(uri).split(":")
    val type = split[0]

    if ("primary".equals(type, ignoreCase = true)) {
        return Environment.getExternalStorageDirectory().toString() + File.separator + split[1]
    }

    // Only the primary volume is mapped to a path.
    throw IllegalStateException("non-primary volumes")
}

private fun handleMediaDocument(uri: Uri, context: Context): String {
    // Ids look like "image:42", where "image" selects the MediaStore table and 42 is the _id row.
    val split = DocumentsContract.getDocumentId(uri).split(":")
    val type = split[0]

    return getDataColumn(
        context,
        when (type) {
            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> throw IllegalStateException("unknown type: $type")
        },
        "_id=?",
        arrayOf(split[1])
    )
}

private fun handleDownloadDocument(uri: Uri, context: Context): String {
    val id = DocumentsContract.getDocumentId(uri)

    // an id prefixed with "raw:" already holds the file path
    if (id.startsWith("raw:")) {
        // "raw:/storage/emulated/0/Download/a.pdf" yields "/storage/emulated/0/Download/a.pdf".
        return id.replaceFirst("raw:", "")
    }

    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        val contentUri = ContentUris.withAppendedId(
            Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)
        )

        getDataColumn(context, contentUri)
    } else {
        // From O onward, the document URI itself is queried for _data.
        getDataColumn(context, uri)
    }
}


/**
 * Get the value of the data column for this Uri. This is useful for
 * MediaStore Uris, and other file-based ContentProviders.
 * @return The value of the _data column, which is typically a file path.
 *
 * @param context       The context.
 * @param uri           The Uri to query.
 * @param selection     (Optional) Filter used in the query.
 * @param selectionArgs (Optional) Selection arguments used in the query.
 */
private fun getDataColumn(
    context: Context,
    uri: Uri,
    selection: String? = null,
    selectionArgs: Array<String>? = null
): String {

    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf<String>(column)

    // Any failure, including a null _data value, is logged and falls through to the final return.
    try {
        cursor = context.contentResolver.query(
            uri, projection, selection, selectionArgs,
            null
        )
        // Only the first row is read.
        if (cursor != null && cursor!!.moveToFirst()) {
            val column_index = cursor!!.getColumnIndexOrThrow(column)
            val string: String = cursor!!.getString(column_index)
            return string
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    } finally {
        // Runs on every path, including the early return.
        cursor?.close()
    }
    return ""

}
