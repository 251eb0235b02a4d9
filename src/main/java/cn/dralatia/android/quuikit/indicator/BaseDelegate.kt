/*
 * Base for the one delegate of a QuIndicatorAdapter: the adapter calls onCreateView then
 * onCreateHolder for a new child, onBindHolder on every rebind, onSelected from setCurrentIndex,
 * and onEnter or onLeave when those are forwarded.
 */
package cn.dralatia.android.quuikit.indicator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDelegate
{
    open fun onCreateHolder(holder: IndicatorHolder)
    {

    }

    abstract fun onBindHolder(holder: IndicatorHolder, data: IndicatorVO)


    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: IndicatorVO): View


    open fun onSelected(view: View, isSelected: Boolean)
    {

    }

    open fun onEnter(index: Int, view: View, percent: Float, leftToRight: Boolean)
    {
    }

    open fun onLeave(index: Int, view: View, percent: Float, leftToRight: Boolean)
    {
    }
}
