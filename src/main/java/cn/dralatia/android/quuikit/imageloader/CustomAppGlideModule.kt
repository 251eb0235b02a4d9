package cn.dralatia.android.quuikit.imageloader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module, with Glide's default options.
 */
@GlideModule
class CustomAppGlideModule : AppGlideModule() {
    companion object {
        /**
         * Bytes of the files in Glide's disk cache folder; 0 when it does not exist.
         */
        fun diskCacheSize(context: Context): Long =
            Glide.getPhotoCacheDir(context)?.walk()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
    }
}
