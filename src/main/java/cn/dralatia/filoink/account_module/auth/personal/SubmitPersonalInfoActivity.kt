/*
 * Hosts the verification input screen. The base activity gets the ViewModel class and the view
 * delegate from these two overrides. The delegate is given the auth type read from the route
 * arguments under AUTH_TYPE.
 */
package cn.dralatia.filoink.account_module.auth.personal

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qurouter.parse

class SubmitPersonalInfoActivity :
    BaseActivity<ViewDelegate.State, ViewModel>() {

    override fun viewModelClass(): Class<ViewModel> {
        return ViewModel::class.java
    }

    override fun viewDelegate(activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel> {
        // The `!!` makes a missing or unparsable auth_type argument throw here, before any view is
        // created.
        val typeNum: Int = parse<Int>(AUTH_TYPE)!!
        return ViewDelegate(activity, typeNum)
    }

    companion object {
        const val PATH = "account/personal"
        const val AUTH_TYPE = "auth_type"
    }
}
