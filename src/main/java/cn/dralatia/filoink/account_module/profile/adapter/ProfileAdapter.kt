/*
 * Registers a binder for each of the three VO classes that UserProfileRepo emits, then attaches
 * this adapter to a RecyclerView with a vertical linear layout. bindRV must be called before a
 * list is submitted, because items whose class has no binder cannot be shown.
 */
package cn.dralatia.filoink.account_module.profile.adapter

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import com.chad.library.adapter.base.BaseBinderAdapter

class ProfileAdapter : BaseBinderAdapter() {


    fun bindRV(rv: RecyclerView, frag: Fragment) {

        // The option binder gets the fragment so its taps can start other screens from it.
        addItemBinder(
            OptionBinder.VO::class.java,
            OptionBinder(frag),
            SimpleDiffCallback()
        )
        addItemBinder(
            UserInfoBinder.VO::class.java,
            UserInfoBinder(),
            SimpleDiffCallback()
        )
        addItemBinder(
            CardCornerItem.VO::class.java,
            CardCornerItem(),
            SimpleDiffCallback()
        )

        rv.layoutManager = LinearLayoutManager(frag.context)
        // With no item animator, replacing the list does not animate changed items.
        rv.itemAnimator = null
        rv.adapter = this
    }
}
