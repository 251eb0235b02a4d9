/*
 * A view model started from an empty ViewDelegate.State, with no logic of its own.
 */
package cn.dralatia.filoink.account_module.auth.complete

import android.app.Application

import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State()) {

}
