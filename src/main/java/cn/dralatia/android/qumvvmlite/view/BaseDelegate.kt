/*
 * Base for view delegates that build a screen's root view and look up child views by id with a
 * cache. The host calls onCreate, then rootView(), onViewCreated and registerObserver, and after
 * that passes each state into onStateChanged.
 */
package cn.dralatia.android.qumvvmlite.view

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

// TODO 移除BaseDelegate
abstract class BaseDelegate<State : IState, VM : BaseViewModel<State>> : IDelegate<State, VM> {

    /**
     * Set only by onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var rootView: View
    private val viewCache = SparseArray<View>()

    override fun onCreate(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?) {
        // Cleared so that a second onCreate cannot hand out views belonging to an earlier root.
        viewCache.clear()
        rootView = onCreateView(inflater, parent, savedInstanceState)
    }

    open fun onViewCreated() {
    }

    open fun registerObserver() {
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T {
        var view = viewCache[id]
        if (null == view) {
            view = rootView.findViewById<T>(id)
            viewCache.put(id, view)
        }
        return view as T
    }

    override fun rootView(): View = rootView

    /**
     * create UI display view in this method.
     */
    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View

    /**
     * State changed.
     */
    override fun onStateChanged(state: State) {

    }
}
