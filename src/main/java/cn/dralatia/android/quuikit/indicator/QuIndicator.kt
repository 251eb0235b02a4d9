package cn.dralatia.android.quuikit.indicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 *    Indicatorit is a container which is use to show a indicator. it can be a index view, or a tab view
 *   or some other elements.
 *
 *    Indicator is use to display a cell by an adapter which defined with a delegate.
 *
 *   Indicator input a list of IndicatorVO(as the dataset), then use a QuIndicatorAdapter to bind this indicator
 *   just like that:
 *
 *   val indicator = QuIndicator(view.getContext()).bind(indicatorVOs)
 *               .add(IndicatorDelegate())
 *               .initialize()
 *
 *
 *   IndicatorDelegate:
 *      ---- binding a data model and a view cell
 */
class QuIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    private var adapter: QuIndicatorAdapter? = null

    init
    {
        orientation = HORIZONTAL
        showDividers = SHOW_DIVIDER_MIDDLE
        // A transparent 3x3 px divider shown only between children acts as a fixed gap between
        // cells.
        _setDividerDrawable {
            it.setSize(3, 3)
            it.setColor(0x00000000)
        }
    }

    /**
     * Makes the child count match itemCount, then rebinds every child. For example, 5 children and
     * 3 items removes the last 2 and rebinds 3. With 2 children and 4 items it adds 2 and rebinds
     * 4.
     */
    private fun render()
    {

        adapter?.run {
            val sourceCount = this.itemCount()
            val currentCount = childCount

            when
            {
                currentCount > sourceCount -> {
                    detach(currentCount - sourceCount)
                }

                else ->
                {
                    val needCount = sourceCount - currentCount
                    var i = 0
                    while (i < needCount)
                    {
                        addView(getView(this@QuIndicator, currentCount + i))
                        i++
                    }
                }
            }


            var j = 0
            while (j < sourceCount)
            {
                val view = getChildAt(j)
                val data = getItem(j)

                onBindView(view, data)
                j++
            }
        }
    }


    /**
     * Removes from the end so earlier cells keep their positions. Each removed view goes to
     * adapter.cache first. If count exceeds the child count, it stops when none are left.
     */
    private fun detach(count: Int)
    {
        var index = childCount
        var diffCount = count

        while (index > 0 && diffCount > 0)
        {
            val needRemoveView = getChildAt(index - 1)
            adapter?.run {
                cache(needRemoveView)
            }

            removeView(needRemoveView)
            index--
            diffCount--
        }

    }


    /**
     * Every adapter notifyDataSetChanged leads to a full render.
     */
    private val observer: DataSetObserver = object : DataSetObserver()
    {
        override fun onChanged()
        {
            render()
        }
    }


    fun setAdapter(adapter: QuIndicatorAdapter)
    {

        // Unregistering stops the replaced adapter's later changes from re-rendering this view.
        this.adapter?.apply {
            unregisterDataSetObserver(observer)

        }

        this.adapter = adapter
        this.adapter?.apply {
            registerDataSetObserver(observer)
            // Notifying after registering makes the observer render the new adapter's items.
            notifyDataSetChanged()
        }
    }

    fun getAdapter(): QuIndicatorAdapter?
    {
        return adapter
    }


    private fun _setDividerDrawable(action: ((GradientDrawable) -> Unit))
    {
        val gradientDrawable = GradientDrawable()
        action.invoke(gradientDrawable)
        setDividerDrawable(gradientDrawable)
    }

}
