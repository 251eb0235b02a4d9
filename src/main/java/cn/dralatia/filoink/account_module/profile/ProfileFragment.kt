/*
 * Shows the profile screen as a recycler list driven by ProfileVM. The view model is built lazily
 * from the activity, the fragment arguments and this fragment, and any state change calls
 * postInvalidate. Each time the fragment becomes visible, it asks the view model to reload. List
 * items from state are diffed into the adapter, and a failed request goes to handleError.
 */
package cn.dralatia.filoink.account_module.profile

import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.profile.adapter.OptionBinder
import cn.dralatia.filoink.account_module.profile.adapter.UserInfoBinder
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.extension.addItemSpaceBinder
import cn.dralatia.filoink.recyclerview.quickBindAdapter
import cn.dralatia.filoink.recyclerview.setBindAdapterDiffData
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback

import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.RedeliverOnStart
import com.airbnb.mvrx._fragmentArgsProvider
import com.airbnb.mvrx.lifecycleAwareLazy

import kotlinx.android.synthetic.main.fragment_profile.*

class ProfileFragment : BaseFragment() {
    private val vm: ProfileVM by lifecycleAwareLazy(this) {
        MvRxViewModelProvider.get(
            ProfileVM::class.java,
            ProfileState::class.java,
            FragmentViewModelContext(requireActivity(), _fragmentArgsProvider(), this),
            ProfileVM::class.java.name
        ).apply {
            subscribe(this@ProfileFragment) { postInvalidate() }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_profile
    }

    override fun initWidget() {
        // Items are matched to their binders by VO class, and each binder diffs with
        // SimpleDiffCallback.
        rcv_list.quickBindAdapter()
            .addItemBinder(OptionBinder.VO::class.java, OptionBinder(this), SimpleDiffCallback())
            .addItemBinder(UserInfoBinder.VO::class.java, UserInfoBinder(), SimpleDiffCallback())
            .addItemSpaceBinder()
    }

    override fun onSupportVisible() {
        // This runs on every visible transition, so returning to the screen refreshes the data as
        // well as the first showing.
        vm.getProfile()
    }

    override fun observeVM() {
        // RedeliverOnStart hands a recreated view the list it had; the diff keeps an unchanged one.
        vm.selectSubscribe(this, ProfileState::items, RedeliverOnStart) { list ->
            rcv_list.setBindAdapterDiffData(list)
        }

        // Only failures are acted on here, while successful data reaches the list through the
        // items subscription.
        vm.selectSubscribe(this, ProfileState::request) { it.isFail(::handleError) }
    }
}
