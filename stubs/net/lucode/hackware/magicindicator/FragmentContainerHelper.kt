// Working replacement of MagicIndicator's FragmentContainerHelper (net.lucode.hackware.magicindicator),
// written from this project's callers: hands a selected page on to its indicators.
package net.lucode.hackware.magicindicator

class FragmentContainerHelper(vararg indicators: MagicIndicator) {
    private val mIndicators = indicators.toList()

    fun handlePageSelected(selectedIndex: Int) {
        mIndicators.forEach { it.onPageSelected(selectedIndex) }
    }
}
