/*
 * Base activity that runs a fixed setup in onCreate and owns a CompositeDisposable that is cleared
 * in onDestroy. After the layout from provideLayoutId is set, initState, initComponents and
 * observeVM run in that order, each receiving the saved bundle.
 */
package cn.dralatia.android.mvvmlite

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@Deprecated(message = "use MVRx instead of")
/**
 * Base Activity for MVVM pattern
 */
abstract  class MVVMBaseActivity : AppCompatActivity() {


    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(provideLayoutId())
        initState(savedInstanceState)
        initComponents(savedInstanceState)
        observeVM(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    abstract fun provideLayoutId():Int


    abstract fun initState(savedInstanceState: Bundle?)


    abstract fun initComponents(savedInstanceState: Bundle?)

    abstract fun observeVM(savedInstanceState: Bundle?)

    /**
     * Adds the receiver to the activity's container so onDestroy disposes of it, and returns the
     * same Disposable for chaining.
     */
    protected fun Disposable.disposeOnClear():Disposable = this.also { disposables.add(this) }
}
