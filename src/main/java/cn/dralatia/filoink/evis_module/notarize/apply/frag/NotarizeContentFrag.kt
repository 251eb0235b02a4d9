/*
 * Fragment that shows the notarization details list with submit and cancel buttons. It renders the
 * data rows and forwards submit to the view model that the activity shares with its other screens.
 * initWidget registers a provider for item rows and one for divider rows, and observeVM replaces
 * the list through a diff whenever data changes.
 */
package cn.dralatia.filoink.evis_module.notarize.apply.frag

import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.notarize.NotarizeItemProvider
import cn.dralatia.filoink.evis_module.notarize.NotarizeType
import cn.dralatia.filoink.evis_module.notarize.SpaceProvider
import cn.dralatia.filoink.evis_module.notarize.apply.NotarizeApplyState
import cn.dralatia.filoink.evis_module.notarize.apply.NotarizeApplyVM
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.recyclerview.addProvider
import cn.dralatia.filoink.recyclerview.quickAdapter
import cn.dralatia.filoink.recyclerview.setDiffData
import com.airbnb.mvrx.activityViewModel
import kotlinx.android.synthetic.main.frag_notarize_content.*

class NotarizeContentFrag : BaseFragment() {

    // Activity scope gives this fragment the same instance that initBaseInfo filled.
    private val vm: NotarizeApplyVM by activityViewModel()

    override fun initWidget() {
        recycler.quickAdapter()
            .addProvider(NotarizeItemProvider())
            .addProvider(SpaceProvider(NotarizeType.TYPE_DIVIDER))
        submitBtn.throttleFirstClick {
            // submit only sends a request when the shared state already holds an id and a type.
            vm.submit()
        }
        cancelBtn.throttleFirstClick { activity?.finish() }
    }

    override fun observeVM() {
        // Fires only when data changes, not on step or request updates.
        vm.selectSubscribe(this, NotarizeApplyState::data) { data ->
            recycler.setDiffData(data)
        }
    }

    override fun getLayoutRes(): Int = R.layout.frag_notarize_content

}
