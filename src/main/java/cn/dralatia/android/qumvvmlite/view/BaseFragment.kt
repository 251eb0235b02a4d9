/*
 * Fragment base that lets a delegate inflate the view in onCreateView, then runs the delegate's
 * setup and subscribes it to view-model states in onViewCreated. It follows the same order as the
 * activity base.
 */
package cn.dralatia.android.qumvvmlite.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

// TODO 废弃BaseActivity与底下的BaseFragment，应该使用MvRx
abstract class BaseFragment<State : IState, ViewModel : BaseViewModel<State>> : Fragment() {

    private val viewModel by lazy { of(getViewModelClass()) }

    /**
     * Created once per fragment instance, so a recreated view reuses this delegate, which
     * re-inflates and clears its cache.
     */
    private val iDelegate: BaseDelegate<State, ViewModel> by lazy { createDelegate() }

    abstract fun getViewModelClass(): Class<ViewModel>

    abstract fun createDelegate(): BaseDelegate<State, ViewModel>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        iDelegate.onCreate(inflater, container, savedInstanceState)
        return iDelegate.rootView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iDelegate.onViewCreated()
        iDelegate.registerObserver()

        // States are forwarded only after the delegate's views and observers have been set up by
        // the calls above.
        viewModel.subscribe(this) {
            iDelegate.onStateChanged(it)
        }

    }
}
