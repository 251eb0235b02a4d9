/*
 * Shows a list of fragments in a ViewPager through the older FragmentPagerAdapter, and configures
 * the pager it holds through chained calls. A typical chain is onPageChanged and setPageLimit,
 * then initialize, which attaches this adapter to the pager. update replaces the list and triggers
 * a refresh, where getItemId and getItemPosition decide which fragments are recreated or dropped.
 */
package cn.dralatia.android.quuikit.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

@Suppress("DEPRECATION")
class CommonFragmentPagerAdapter(
    manager: FragmentManager,
    private var items: List<Fragment>,
    private val pager: ViewPager
) : FragmentPagerAdapter(manager) {

    override fun getItem(position: Int): Fragment {
        return items[position]
    }

    override fun getCount(): Int {
        return items.count()
    }

    override fun getItemId(position: Int): Long {
        // The id is the fragment's identity hash, so a different fragment instance at the same
        // position gets a new id and is added instead of reusing the old one stored under the old
        // id.
        return System.identityHashCode(items[position]).toLong()
    }

    override fun getItemPosition(`object`: Any): Int {
        val index = items.indexOf(`object`)
        // After notifyDataSetChanged, fragments still in the list move to their new index;
        // POSITION_NONE makes the pager remove any that are gone.
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    fun onPageChanged(block: (Int) -> Unit): CommonFragmentPagerAdapter {
        // Each call adds one more listener; listeners added earlier stay registered.
        pager._addOnPageChangeListener {
            _onPageSelected(block)
        }
        return this
    }

    fun setPageLimit(offscreenPageLimit: Int): CommonFragmentPagerAdapter {
        pager.offscreenPageLimit = offscreenPageLimit
        return this
    }

    fun initialize(): CommonFragmentPagerAdapter {
        pager.adapter = this
        return this
    }

    fun update(items: List<Fragment>) {
        this.items = items
        notifyDataSetChanged()
    }
}
