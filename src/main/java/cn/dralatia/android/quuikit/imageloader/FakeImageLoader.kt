/*
 * A do-nothing loader. load ignores its input, the disk cache size reports -1, and every
 * Single-returning call fails at once with a bare Throwable.
 */
package cn.dralatia.android.quuikit.imageloader

import android.graphics.Bitmap
import io.reactivex.Single
import java.io.File

/**
 * 空实现类：用于当你未初始化任何 IImageLoader 时表示占位
 */
class FakeImageLoader : IImageLoader {

    override fun load(url: CharSequence) {

    }

    override fun getDiskCacheSize(): Long {
        return -1
    }

    override fun clearDiskCacheSize(): Single<Boolean> {
        return Single.error(Throwable())
    }

    override fun getBitmap(url: String): Single<Bitmap> {
        return Single.error(Throwable())
    }

    override fun getFile(url: String): Single<File> {
        return Single.error(Throwable())
    }
}
