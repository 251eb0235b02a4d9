/*
 * Screen shell that hands its UI to a ViewDelegate built from the activity and names ViewModel as
 * its view model, with both typed on ViewDelegate.State. PATH is a public constant that refers to
 * this screen.
 */
package cn.dralatia.filoink.account_module.auth.startAuth

import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

class StartAuthActivity : BaseActivity<ViewDelegate.State, ViewModel>() {
    companion object {
        const val PATH = "account/auth"
    }

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> {
        return ViewDelegate(activity)
    }

    override fun viewModelClass(): Class<ViewModel> = ViewModel::class.java


}
