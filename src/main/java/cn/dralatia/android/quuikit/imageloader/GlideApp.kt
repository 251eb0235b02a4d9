package cn.dralatia.android.quuikit.imageloader

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Written in place of the GlideApp that Glide's annotation processor generates for
 * CustomAppGlideModule (no annotation processing runs in this build): the entry points callers
 * use, handed on to Glide.
 */
object GlideApp {
    @JvmStatic
    operator fun get(context: Context): Glide = Glide.get(context)

    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)

    @JvmStatic
    fun with(view: View): RequestManager = Glide.with(view)

    @JvmStatic
    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)
}
