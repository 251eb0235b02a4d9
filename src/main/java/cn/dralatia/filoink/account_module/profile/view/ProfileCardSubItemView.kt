/*
 * Shows one profile sub-card: the constructor inflates a layout into this FrameLayout, and render
 * fills in its icon and label. onMeasure keeps the width the parent gives but always forces the
 * height to 170dp. The nested data classes also act as DiffUtil item callbacks, and both compare
 * items by full data-class equality.
 */
package cn.dralatia.filoink.account_module.profile.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil

import cn.dralatia.filoink.R

import com.blankj.utilcode.util.ConvertUtils

class ProfileCardSubItemView: FrameLayout {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * Every constructor chains here; inflating with this as root adds the layout's views as
     * children, so the lookups in render depend on it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        View.inflate(context, R.layout.view_profile_opt_sub_card, this)
    }

    fun render(pos: Int, total: Int, span: Int) {
        GradientDrawable()
    }

    fun render(@DrawableRes icon: Int, title: String) {
        findViewById<ImageView>(R.id.imIcon)
            .setImageResource(icon)
        
        findViewById<TextView>(R.id.tvLabel)
            .also { it.setText(title) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the height is overridden, converted from dp to px: at density 3 that is exactly
        // 510px, whatever the parent requested.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(ConvertUtils.dp2px(170f), View.MeasureSpec.EXACTLY))
    }

    /**
     * Equality covers icon, title, path and pos, so two items are the same only if all four match;
     * a changed title counts as a different item, not changed contents.
     */
    data class SubItemVO(
        val icon: Int,
        val title: String,
        val path: String,
        val pos: Int
    ): DiffUtil.ItemCallback<SubItemVO>() {
        override fun areItemsTheSame(oldItem: SubItemVO, newItem: SubItemVO): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SubItemVO, newItem: SubItemVO): Boolean {
            return oldItem == newItem
        }
    }

    data class VO(val test: Int = 1): DiffUtil.ItemCallback<VO>() {
        override fun areItemsTheSame(oldItem: VO, newItem: VO): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: VO, newItem: VO): Boolean {
            return oldItem == newItem
        }
    }

}
