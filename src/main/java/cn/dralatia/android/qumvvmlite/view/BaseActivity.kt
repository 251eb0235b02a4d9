/*
 * Activity base that pairs a lazily fetched view model with a delegate that builds and owns the
 * layout, wiring them together in onCreate.
 */
package cn.dralatia.android.qumvvmlite.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.qumvvmlite.viewmodel.IState

// TODO 废弃BaseActivity与底下的BaseFragment，应该使用MvRx
@Deprecated(message = "use MVRx")
abstract class BaseActivity<State : IState, ViewModel : BaseViewModel<State>> : AppCompatActivity() {

    /**
     * Created on first use in onCreate, after the activity can hand out its ViewModelProvider.
     */
    private val viewModel by lazy { of(viewModelClass()) }

    private val viewDelegate by lazy { viewDelegate(this) }

    abstract fun viewModelClass(): Class<ViewModel>

    abstract fun viewDelegate(activity: FragmentActivity): BaseDelegate<State, ViewModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The delegate must inflate before setContentView reads its root view; the parent is null
        // because the activity has no container view.
        viewDelegate.onCreate(layoutInflater, null, savedInstanceState)
        setContentView(viewDelegate.rootView())
        viewDelegate.onViewCreated()
        viewDelegate.registerObserver()

        // Subscribing last means the delegate's views and observers already exist when the first
        // state is forwarded.
        viewModel.subscribe(this) {
            viewDelegate.onStateChanged(it)
        }
    }
}
