/*
 * Loads images through Glide into an image view, either cropped to a circle or center-cropped with
 * rounded corners.
 */
package cn.dralatia.filoink.widget.circleimage

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import cn.dralatia.android.quuikit.imageloader.GlideApp
import cn.dralatia.filoink.baselib.R

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Passing null as placeholder sets no placeholder at all, while leaving the argument out uses
     * the default avatar drawable.
     */
    fun render(url: String?, @DrawableRes placeholder: Int? = R.drawable.icon_user_avatar_def) {
        GlideApp.with(context)
            .load(url).apply { placeholder?.let { this.placeholder(it) } }
            .transform(CircleCrop())
            .into(this)

    }

    /**
     * res is any model Glide accepts. cornRadius is in dp and is converted to pixels, so 8f
     * becomes 8 times the screen density. Center-crop runs before rounding so that the corners are
     * cut from the already filled bounds.
     */
    fun render(res: Any, cornRadius: Float) {
        GlideApp.with(context)
            .load(res)
            .transform(CenterCrop(), RoundedCorners(ConvertUtils.dp2px(cornRadius)))
            .into(this)

    }


}
