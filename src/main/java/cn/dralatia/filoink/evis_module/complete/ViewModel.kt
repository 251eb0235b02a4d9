/*
 * Holds the completion screen's state, starting as ForensicsType.Web until ViewDelegate copies in
 * the routed category type.
 */
package cn.dralatia.filoink.evis_module.complete

import android.app.Application
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(
    application,
    ViewDelegate.State(ForensicsType.Web)
)
