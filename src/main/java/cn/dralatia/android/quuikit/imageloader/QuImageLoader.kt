/*
 * Builds an IImageLoader facade. The Builder collects a target view and display options, create()
 * wraps them in a GlideImageLoader, and QuImageLoader forwards every IImageLoader call to that
 * loader through Kotlin delegation.
 */
package cn.dralatia.android.quuikit.imageloader

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import java.lang.ref.WeakReference

class QuImageLoader private constructor(proxy: IImageLoader)
    : IImageLoader by proxy {

    // region # Builder

    private constructor(builder: Builder) : this(
        builder.imageLoader
    )

    class Builder(val context: Context) {

        // The view is held weakly so that a builder or loader does not keep it alive.
        var refTarget: WeakReference<ImageView>? = null
            private set
        // Each setter replaces config with a copy, so a Config already passed to a loader is never
        // changed afterwards.
        var config = IImageLoader.Config()
            private set
        var imageLoader: IImageLoader = FakeImageLoader()

        fun setTarget(target: ImageView): Builder = apply {
            refTarget = WeakReference(target)
        }

        fun setImageLoader(loader: IImageLoader): Builder = apply {
            imageLoader = loader
        }

        fun setPlaceholder(@DrawableRes placeholder: Int?): Builder = apply {
            config = config.copy(placeholder = placeholder)
        }

        fun setError(@DrawableRes error: Int?): Builder = apply {
            config = config.copy(error = error)
        }

        fun setFallback(@DrawableRes fallback: Int?): Builder = apply {
            config = config.copy(fallback = fallback)
        }

        fun dontTransform(dontTransform: Boolean): Builder = apply {
            config = config.copy(dontTransform = dontTransform)
        }

        fun dontAnimate(dontAnimate: Boolean): Builder = apply {
            config = config.copy(dontAnimate = dontAnimate)
        }

        /**
         * 创建一个 [QuImageLoader] 对象
         */
        fun create(): QuImageLoader {
            // The view reference, the application context and the current config go to the Glide
            // loader, which becomes the delegate that the private constructor reads.
            imageLoader = GlideImageLoader(refTarget, context.applicationContext, config)
            return QuImageLoader(this)
        }
    }
}
