package cn.dralatia.android.quuikit.imageloader

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import io.reactivex.Single
import java.io.File

/**
 * An image loading engine, as QuImageLoader hands it on: GlideImageLoader or FakeImageLoader.
 */
interface IImageLoader {

    fun load(url: CharSequence)

    fun getDiskCacheSize(): Long

    fun clearDiskCacheSize(): Single<Boolean>

    fun getBitmap(url: String): Single<Bitmap>

    fun getFile(url: String): Single<File>

    /**
     * Per-request options; a null resource id leaves that option unset.
     */
    data class Config(
        @DrawableRes val placeholder: Int? = null,
        @DrawableRes val error: Int? = null,
        @DrawableRes val fallback: Int? = null,
        val dontAnimate: Boolean = false,
        val dontTransform: Boolean = false
    )
}
