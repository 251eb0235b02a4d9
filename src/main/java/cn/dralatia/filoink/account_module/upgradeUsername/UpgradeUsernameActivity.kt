/*
 * Hosts the username-change screen: the base activity receives the ViewModel class to create and a
 * ViewDelegate built on this activity, which owns the views and their state bindings.
 */
package cn.dralatia.filoink.account_module.upgradeUsername

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

class UpgradeUsernameActivity : BaseActivity<ViewDelegate.State, ViewModel>() {

    override fun viewModelClass(): Class<ViewModel> = ViewModel::class.java

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> {
        return ViewDelegate(activity)
    }

}
