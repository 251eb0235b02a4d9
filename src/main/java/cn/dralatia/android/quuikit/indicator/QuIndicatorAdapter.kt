/*
 * Adapts a list of IndicatorVO to the children of one QuIndicator through a single BaseDelegate.
 * add must be called once before initialize, because creating, binding, selecting and enter or
 * leave calls all use bindMap.first(), which throws while the list is empty. update swaps the list
 * and calls notifyDataSetChanged.
 */
package cn.dralatia.android.quuikit.indicator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.QuUICachedAdapter

class QuIndicatorAdapter(
    private val indicator: QuIndicator,
    items: List<IndicatorVO>
) : QuUICachedAdapter<IndicatorVO>()
{
    private var items: List<IndicatorVO> = items

    private val bindMap = mutableListOf<BaseDelegate>()

    private var currentIndex = 0

    override fun onCreateView(parent: ViewGroup, position: Int): View
    {
        // only support single delegate
        val delegate = bindMap.first()
        val view = delegate.onCreateView(LayoutInflater.from(parent.context), parent, items[position])
        // The holder created here is not kept; onBindView wraps the view in a new IndicatorHolder,
        // so its view cache does not carry over between calls.
        delegate.onCreateHolder(IndicatorHolder(view))

        return view
    }

    override fun onBindView(view: View, data: IndicatorVO)
    {
        bindMap.first().run { onBindHolder(IndicatorHolder(view), data) }
    }


    override fun itemCount(): Int
    {
        return items.size
    }


    fun getItem(position: Int): IndicatorVO
    {
        return items[position]
    }


    fun getCurrentIndex(): Int
    {
        return currentIndex
    }


    fun add(delegate: BaseDelegate): QuIndicatorAdapter
    {
        // A second add throws IllegalStateException, so bindMap never holds more than one
        // delegate.
        if (!bindMap.isEmpty()) throw IllegalStateException("only support single delegate")

        bindMap.add(delegate)
        return this
    }

    fun initialize()
    {
        indicator.setAdapter(this)
    }


    fun update(newItems: List<IndicatorVO>)
    {
        items = newItems

        super.notifyDataSetChanged()
    }


    fun onLeave(index: Int, percent: Float, leftToRight: Boolean)
    {

        val delegate = bindMap.first()

        val itemAt = indicator.getChildAt(index)

        delegate.onLeave(index, itemAt, percent, leftToRight)
    }

    fun onEnter(index: Int, percent: Float, leftToRight: Boolean)
    {

        val delegate = bindMap.first()

        val itemAt = indicator.getChildAt(index)

        delegate.onEnter(index, itemAt, percent, leftToRight)

    }


    fun setCurrentIndex(position: Int)
    {
        val delegate = bindMap.first()
        val childCount = indicator.childCount
        currentIndex = position

        var i = 0
        while (i < childCount)
        {

            val view = indicator.getChildAt(i)
            // Every child is told its state, which clears an earlier selection without tracking
            // it; with four children and position 2 the delegate sees false, false, true, false.
            delegate.onSelected(view, i == position)
            i++
        }
    }

}
