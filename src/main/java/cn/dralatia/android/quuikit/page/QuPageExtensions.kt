/*
 * bind only builds the adapter, and initialize must attach it. update swaps fragments without
 * redrawing.
 */
package cn.dralatia.android.quuikit.page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun QuPage.bind(items: List<Fragment>, manager: FragmentManager): PageFragmentAdapter {
    return PageFragmentAdapter(items, this, manager)
}

fun QuPage.update(items: List<Fragment>) {
    adapter?.update(items)
}
