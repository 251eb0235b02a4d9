/*
 * FlexboxLayout that wraps children in rows from the start edge and spaces them with a
 * GradientDrawable divider sized by styled attributes. Setting an adapter registers this layout as
 * its data observer and triggers a render. Every later notifyDataSetChanged re-renders by trimming
 * or growing the children to the item count and rebinding all of them.
 */
package cn.dralatia.android.quuikit.flex

import android.content.Context
import android.database.DataSetObserver
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import cn.dralatia.android.quuikit.R
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

/**
 * 封装了gradient drawable和FlexboxLayout
 * 所以只需要配置divider间距等即可
 */
class QuFlexLayout : FlexboxLayout {
    private val horSpace: Int
    private val verSpace: Int
    private val color: Int
    var adapter: FlexLayoutAdapter? = null
        set(value) {
            // The old adapter's observer is removed first, so a replaced adapter no longer drives
            // this layout; the final notify then renders the new data at once.
            if (field != null) {
                field?.unregisterDataSetObserver(dataObserver)
            }
            field = value
            if (field != null) {
                field?.registerDataSetObserver(dataObserver)
            }
            field?.notifyDataSetChanged()
        }
    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() {
            render()
        }
    }

    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.QuFlexLayout)
        horSpace = array.getDimensionPixelSize(R.styleable.QuFlexLayout_qu_uikit_flex_layout_hor_spacing, 0)
        verSpace = array.getDimensionPixelSize(R.styleable.QuFlexLayout_qu_uikit_flex_layout_ver_spacing, 0)
        color = array.getColor(R.styleable.QuFlexLayout_qu_uikit_flex_layout_color, 0)
        array.recycle()
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP
        alignContent = AlignContent.FLEX_START
        justifyContent = JustifyContent.FLEX_START
        // Dividers are shown only between children. horSpace and verSpace therefore act as gaps
        // between neighbours and between wrapped lines, with no gap at the edges.
        setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE)
        _setDividerDrawable {
            it.setSize(horSpace, verSpace)
            it.setColor(color)
        }
    }

    private fun render() {
        adapter?.let {
            val itemCount = it.itemCount()
            // Example: with 5 children and 3 items, the last 2 children are cached and removed.
            // With 2 children and 4 items, the adapter's getView supplies positions 2 and 3.
            if (childCount > itemCount) {
                detach(childCount - itemCount)
            } else {
                for (i in childCount until itemCount) {
                    addView(it.getView(this, i))
                }
            }
            // Every child is rebound, reused ones included, so a delegate's bind must reset
            // anything a previous item may have set.
            for (i in 0 until itemCount) {
                getChildAt(i).let { view ->
                    val item = it.getItem(i)
                    it.onBindView(view, item)
                }
            }
            invalidate()
            requestLayout()
        } ?: throw IllegalStateException("item count can't be null")
    }

    /**
     * Removes children from the end, handing each one to the adapter's cache before removal; the
     * loop stops early if the children run out.
     */
    private fun detach(count: Int) {
        var localCount = childCount
        var temp = count
        while (localCount > 0 && temp > 0) {
            getChildAt(localCount - 1).also {
                adapter?.cache(it)
                removeView(it)
            }
            temp--
            localCount--
        }
    }

    private fun _setDividerDrawable(block: (GradientDrawable) -> Unit) {
        val dr = GradientDrawable()
        block(dr)
        setDividerDrawable(dr)
    }
}
