/*
 * A FrameLayout that shows one fragment at a time from its PageFragmentAdapter, placing fragments
 * in the container that carries this view's id. Setting adapter moves the observer to the new
 * adapter, takes its FragmentManager and triggers render, which reapplies the current position.
 * showFragment builds one transaction that shows the current fragment, adding it if no fragment
 * holds its tag, and hides the rest. It then commits the transaction immediately.
 */
package cn.dralatia.android.quuikit.page

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class QuPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var manager: FragmentManager? = null

    var adapter: PageFragmentAdapter? = null
        set(value) {
            field?.unregisterDataSetObserver(dataSetObserver)
            field = value
            manager = field?.manager
            field?.registerDataSetObserver(dataSetObserver)
            field?.notifyDataSetChanged()
        }

    private var current: Int = 0

    private val dataSetObserver: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            render()
        }
    }

    fun setCurrent(position: Int) {
        showFragment(position)
    }

    private fun render() {
        setCurrent(current)
    }

    private fun showFragment(position: Int, reset: Boolean = false, allowingStateLoss: Boolean = false) {
        current = position
        // With no manager the transaction is null, so every step below does nothing.
        val tx = manager?.beginTransaction()
        val count = adapter?.getCount() ?: 0

        for (i in 0 until count) {
            if (i == current) {
                if (reset) {
                    // Removing and re-adding in one transaction replaces the fragment under that
                    // tag with the adapter's current item.
                    remove(tx, i)
                    add(tx, i)
                } else {
                    show(tx, i)
                }
            } else {
                // Hiding only finds fragments already added, so pages that were never shown stay
                // unadded.
                hide(tx, i)
            }
        }
        if (allowingStateLoss) {
            tx?.commitNowAllowingStateLoss()
        } else {
            tx?.commitNow()
        }
    }

    private fun add(tx: FragmentTransaction?, position: Int) {
        val item = adapter?.getItem(position)
        val s = adapter?.getTag(position)
        tx?.add(id, item!!, s!!)
    }

    private fun remove(tx: FragmentTransaction?, position: Int) {
        manager?.findFragmentByTag(adapter?.getTag(position))?.apply {
            tx?.remove(this)
        }
    }

    private fun show(tx: FragmentTransaction?, position: Int) {
        manager?.findFragmentByTag(adapter?.getTag(position))?.apply {
            tx?.show(this)
        } ?: add(tx, position)
    }

    private fun hide(tx: FragmentTransaction?, position: Int) {
        manager?.findFragmentByTag(adapter?.getTag(position))?.apply {
            tx?.hide(this)
        }
    }
}
