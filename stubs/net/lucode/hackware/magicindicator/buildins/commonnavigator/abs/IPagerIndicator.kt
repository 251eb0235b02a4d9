// Working replacement of MagicIndicator's IPagerIndicator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs), written from this project's callers:
// told the horizontal span of the selected title view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerIndicator {
    fun onTargetChanged(left: Int, right: Int)
}
