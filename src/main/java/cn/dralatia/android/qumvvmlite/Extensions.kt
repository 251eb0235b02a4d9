/*
 * Fetches a BaseViewModel subclass from the ViewModelProvider scoped to an activity or fragment.
 * Repeated calls with the same owner and class return the instance that provider already holds,
 * and the null factory selects the default one.
 */
package cn.dralatia.android.qumvvmlite

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

fun <State : IState, ViewModel : BaseViewModel<State>> FragmentActivity.of(viewModelClass: Class<ViewModel>): ViewModel {
    val provider = ViewModelProviders.of(
        this,
        null
    )
    return provider.get(viewModelClass)
}

fun <State : IState, ViewModel : BaseViewModel<State>> Fragment.of(viewModelClass: Class<ViewModel>): ViewModel {
    val provider = ViewModelProviders.of(
        this,
        null
    )
    return provider.get(viewModelClass)
}
