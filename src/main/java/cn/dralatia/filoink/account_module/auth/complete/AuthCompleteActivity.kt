/*
 * Hosts the auth-complete screen by giving the base activity this package's ViewModel class and a
 * ViewDelegate built from the activity.
 */
package cn.dralatia.filoink.account_module.auth.complete

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

class AuthCompleteActivity : BaseActivity<ViewDelegate.State, ViewModel>() {
    override fun viewModelClass(): Class<ViewModel> = ViewModel::class.java

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> {
        return ViewDelegate(activity)
    }
}
