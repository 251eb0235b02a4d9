/*
 * Defines the view lifecycle that SweetToast.show drives: create the view, run an optional
 * post-creation hook, then bind the Config.
 */
package cn.dralatia.android.quuikit.toast

import android.view.LayoutInflater
import android.view.View

abstract class BaseDelegate {
    abstract fun onCreateView(inflater: LayoutInflater): View
    open fun onViewCreated(view: View) {

    }
    abstract fun onBindView(view: View, data: SweetToast.Config)
}
