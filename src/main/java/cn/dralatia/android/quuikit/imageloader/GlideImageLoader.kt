/*
 * Implements IImageLoader on Glide. load binds a URL to a weakly held ImageView using options from
 * Config, and the cache and fetch methods wrap blocking Glide calls in RxJava Singles. Each Single
 * does its work only when subscribed, on the subscribing thread. Callers therefore pick the thread
 * with subscribeOn, and clearing the disk cache or waiting on submit() has to run off the main
 * thread.
 */
package cn.dralatia.android.quuikit.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import io.reactivex.Single
import java.io.File
import java.lang.ref.WeakReference

/**
 * 基于 [Glide] 图片加载库的实现类
 */
class GlideImageLoader internal constructor(
    private val refTarget: WeakReference<ImageView>?,
    private val context: Context,
    private val config: IImageLoader.Config
) : IImageLoader {

    override fun load(url: CharSequence) {
        // If no target was set or the view has been garbage-collected, load does nothing.
        val target = refTarget?.get()
        if (target != null) {
            var request = GlideApp.with(target).load(url)
            // Each drawable option is applied only when set, so Glide's defaults stand otherwise.
            if (config.fallback != null) {
                request.fallback(config.fallback)
            }
            if (config.placeholder != null) {
                request.placeholder(config.placeholder)
            }
            if (config.error != null) {
                request.error(config.error)
            }
            if (config.dontAnimate) {
                request = request.dontAnimate()
            }
            if (config.dontTransform) {
                request = request.dontTransform()
            }
            request.into(target)
        }
    }

    override fun getDiskCacheSize(): Long {
        return CustomAppGlideModule.diskCacheSize(context)
    }

    override fun clearDiskCacheSize(): Single<Boolean> {
        return Single.create {
            try {
                GlideApp[context].clearDiskCache()
                it.onSuccess(true)
            } catch (e: Throwable) {
                it.onError(e)
            }
        }
    }

    override fun getBitmap(url: String): Single<Bitmap> {
        return Single.create {
            try {
                // submit().get() blocks until the bitmap is decoded, and any failure, including
                // interruption, is passed to onError.
                val bitmap = GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .submit()
                    .get()
                it.onSuccess(bitmap)
            } catch (e: Throwable) {
                it.onError(e)
            }
        }
    }

    override fun getFile(url: String): Single<File> {
        return Single.create {
            try {
                val file = GlideApp.with(context)
                    .asFile()
                    .load(url)
                    .submit()
                    .get()
                it.onSuccess(file)
            } catch (e: Throwable) {
                it.onError(e)
            }
        }
    }
}
