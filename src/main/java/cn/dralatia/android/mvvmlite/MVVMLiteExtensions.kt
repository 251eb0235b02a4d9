package cn.dralatia.android.mvvmlite

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

/**
 * create a view model with current activity scope
 */
fun <VM : BaseViewModel<S>, S : IState> activityViewModel(activity: FragmentActivity, viewModelClass: Class<VM>): VM {
    // Scoped to the activity, so callers asking for the same class within one activity get the
    // same instance.
    return ViewModelProviders.of(activity, ViewModelProviderFactoryImpl()).get(viewModelClass)
}

/**
 * create a view model with current fragment scope
 */
fun <VM : BaseViewModel<S>, S : IState> fragmentViewModel(fragment: Fragment, viewModelClass: Class<VM>): VM {
    // Scoped to the fragment's own store, separate from the activity's.
    return ViewModelProviders.of(fragment, ViewModelProviderFactoryImpl()).get(viewModelClass)
}
