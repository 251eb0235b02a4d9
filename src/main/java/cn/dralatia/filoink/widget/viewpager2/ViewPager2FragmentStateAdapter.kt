/*
 * Fragment adapter whose pages come from the configuration's creator list. Call onPageChange
 * before initialize, which applies the pager settings, registers the callback and attaches this
 * adapter. setCreator swaps the list and bumps a generation counter so all earlier page IDs become
 * unknown.
 */
package cn.dralatia.filoink.widget.viewpager2

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

class ViewPager2FragmentStateAdapter(
    private val target: ViewPager2,
    private var configuration: ViewPager2Configuration
) :
    FragmentStateAdapter(configuration.manager, configuration.lifecycle) {

    private var onPageChangeCallback: ((callback: OnPageChangeCallbackImpl) -> Unit)? = null

    private var generation = 0L

    override fun getItemCount(): Int {
        return configuration.creator.size
    }

    override fun createFragment(position: Int): Fragment {
        // Each call builds a new Fragment through the creator.
        return configuration.creator[position].fragment
    }

    /**
     * The generation fills the upper 32 bits and the position the lower bits. Generation 2 at
     * position 3 gives 0x200000003.
     */
    override fun getItemId(position: Int): Long = (generation shl 32) + position

    /**
     * IDs from older generations, or positions past the current list, are reported absent, so
     * FragmentStateAdapter discards those fragments.
     */
    override fun containsItem(itemId: Long): Boolean =
        itemId shr 32 == generation && (itemId and 0xFFFFFFFFL) < configuration.creator.size

    fun onPageChange(action: (callback: OnPageChangeCallbackImpl) -> Unit): ViewPager2FragmentStateAdapter {
        onPageChangeCallback = action
        return this
    }

    fun initialize(): ViewPager2FragmentStateAdapter {
        target.orientation = configuration.orientation
        target.offscreenPageLimit = configuration.offscreenPageLimit
        target.isUserInputEnabled = configuration.isUserInputEnabled
        // The callback is registered only here, so an onPageChange call made afterwards is never
        // registered.
        target._registerOnPageChangeCallback(onPageChangeCallback)
        target.adapter = this
        return this
    }

    fun setCreator(creator: List<FragmentCreator<*>>) {
        configuration = configuration.copy(creator = creator)
        generation++
        notifyDataSetChanged()
    }

    fun getCreator() = configuration.creator
}
