/*
 * Extension functions on QuIndicator. bind builds an adapter without attaching it; the others
 * forward to the indicator's adapter and do nothing until initialize has set one.
 */
package cn.dralatia.android.quuikit.indicator

/**
 *   create QuIndicatorAdapter instance, binding with a QuIndicator
 */
fun QuIndicator.bind(items: List<IndicatorVO> = emptyList<IndicatorVO>()): QuIndicatorAdapter = QuIndicatorAdapter(this, items)


/**
 *   update data by new items
 */
fun QuIndicator.update(newItems: List<IndicatorVO>)
{
    this.getAdapter()?.update(newItems)
}


fun QuIndicator.onLeave(index: Int, percent: Float, leftToRight: Boolean)
{
    this.getAdapter()?.onLeave(index, percent, leftToRight)
}


fun QuIndicator.onEnter(index: Int, percent: Float, leftToRight: Boolean)
{
    this.getAdapter()?.onEnter(index, percent, leftToRight)
}


fun QuIndicator.setCurrentIndex(positon: Int)
{
    this.getAdapter()?.setCurrentIndex(positon)
}
