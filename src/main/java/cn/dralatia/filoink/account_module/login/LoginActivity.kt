/*
 * Hosts the login screen: it gives the base activity the login ViewModel class and a ViewDelegate
 * bound to this activity. It also sets light status-bar mode before the base onCreate runs.
 */
package cn.dralatia.filoink.account_module.login

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate

import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class LoginActivity :
    BaseActivity<ViewDelegate.State, ViewModel>() {

    override fun viewModelClass(): Class<ViewModel> {
        return ViewModel::class.java
    }

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> {
        return ViewDelegate(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        super.onCreate(savedInstanceState)
    }
}
