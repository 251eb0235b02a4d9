/*
 * Creates and binds one code-entry box; onViewCreated runs once for each newly created view, not
 * for pooled views that are reused.
 */
package cn.dralatia.android.quuikit.authcode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDelegate {
    abstract fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        position: Int
    ): View

    open fun onViewCreated(view: View) {

    }

    abstract fun onBindView(
        view: View,
        data: Int
    )
}
