package cn.dralatia.android.quimagepicker

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * A Uri another app (the camera) may write to: from API 24 (N) on, file:// Uris may not leave the
 * app, so the file is shared through the FileProvider declared in the manifest.
 */
fun getUriFromFile(context: Context, file: File): Uri =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(context, "${context.packageName}.quimagepicker.provider", file)
    } else {
        Uri.fromFile(file)
    }
