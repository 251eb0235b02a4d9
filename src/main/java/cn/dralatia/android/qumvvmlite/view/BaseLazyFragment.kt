/*
 * Defers a one-time load until the fragment both has its view and is marked visible to the user,
 * rechecking whenever either condition changes.
 */
package cn.dralatia.android.qumvvmlite.view

import android.os.Bundle
import android.view.View
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

abstract class BaseLazyFragment<S : IState, VM : BaseViewModel<S>> : BaseFragment<S, VM>() {

    private var viewCreated = false

    private var firstLoad = true

    abstract fun lazyLoad()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, for example from a pager, so onViewCreated
        // repeats the same check.
        prepareLoad()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        prepareLoad()
    }

    private fun prepareLoad() {
        if (userVisibleHint && viewCreated) {
            // firstLoad is never reset, so lazyLoad runs at most once per instance, even if
            // visibility toggles or the view is recreated.
            if (firstLoad) {
                lazyLoad()
                firstLoad = false
            }
        }
    }

}
