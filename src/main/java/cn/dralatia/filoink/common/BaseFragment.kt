/*
 * Base fragment built on MVRXWrapperFragment that mirrors BaseActivity: it forwards each lifecycle
 * and Fragmentation support call to a SupportFragmentDelegate created on first use. onCreateView
 * picks the root view from a layout resource, a custom view or the superclass, and stores it in
 * fragmentRootView. onViewCreated then runs initWidget and initData every time, but runs observeVM
 * only while hasObserved is false. Rx subscriptions made through execute share one
 * CompositeDisposable, which onDestroy clears.
 */
package cn.dralatia.filoink.common

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.errormanager.FragmentSource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.common.mvrx.MVRXWrapperFragment
import cn.dralatia.filoink.router.FLCustomErrorHandler
import cn.dralatia.filoink.router.FLCustomErrorParser
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragmentDelegate
import me.yokeyword.fragmentation.anim.FragmentAnimator

open class BaseFragment : MVRXWrapperFragment(),
    ISupportFragment {
    /**
     * Holds the root view that onCreateView returned; it is null until onCreateView has run.
     */
    protected var fragmentRootView: View? = null
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    open fun getLayoutRes(): Int {
        return -1000
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutRes = getLayoutRes()
        val contentView = createContentView()
        // A layout resource wins over createContentView. E.g. if getLayoutRes returns 42, resource
        // 42 is inflated even when createContentView returned a view. If neither is supplied, the
        // superclass view is used.
        val view = when {
            layoutRes != -1000 -> {
                // attachToRoot is false because the fragment manager attaches the returned view to
                // the container itself.
                inflater.inflate(layoutRes, container, false)
            }
            contentView != null -> {
                contentView
            }
            else -> {
                super.onCreateView(inflater, container, savedInstanceState)
            }
        }
        // Stored for subclasses; onViewCreated then receives this same view.
        fragmentRootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
        initData()
        // Keeps observeVM to one call per instance, even when onViewCreated runs again for a
        // recreated view.
        if (!hasObserved) {
            observeVM()
            hasObserved = true
        }
    }

    open fun createContentView(): View? {
        return null
    }

    open fun initWidget() {

    }

    open fun initData() {

    }

    /**
     * Set to true after the first observeVM call and again in onDestroy; nothing in this class
     * sets it back to false.
     */
    var hasObserved = false

    open fun observeVM() {
    }

    /**
     * Private here, unlike in BaseActivity; only execute uses it, to register subscriptions so
     * onDestroy clears them.
     */
    private fun Disposable.disposeOnClear() = this
        .also { disposables.add(it) }

    fun <T> Observable<T>.execute(
        onNext: (T) -> Unit
    ) {
        subscribe(onNext).disposeOnClear()
    }

    /**
     * Runs the same QuErrorManager chain as handleError, but as a function value that can be
     * passed straight in as an error callback. Here this is the fragment, so FragmentSource ties
     * the parser to it.
     */
    val commonErrorHandler: (Throwable) -> Unit = { error: Throwable ->
        QuErrorManager.with(this).exception().error(error)
            .parser(FLCustomErrorParser(FragmentSource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    fun handleError(error: Throwable) {
        QuErrorManager.with(this).exception().error(error)
            .parser(FLCustomErrorParser(FragmentSource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    override fun onDestroy() {
        // Subscriptions are cleared before the delegate and the superclass are destroyed.
        disposables.clear()
        fragmentDelegate.onDestroy()
        super.onDestroy()
        hasObserved = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        fragmentDelegate.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        fragmentDelegate.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Created lazily by whichever forwarded call reaches it first.
     */
    private val fragmentDelegate: SupportFragmentDelegate by lazy { SupportFragmentDelegate(this) }
    /**
     * From here on, each override that has a superclass version calls super first and then
     * forwards to the delegate; onDestroy above is the exception.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        fragmentDelegate.onAttach(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentDelegate.onCreate(savedInstanceState)
    }

    override fun onCreateAnimation(
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ) = fragmentDelegate.onCreateAnimation(transit, enter, nextAnim)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fragmentDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentDelegate.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        fragmentDelegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        fragmentDelegate.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentDelegate.onDestroyView()
    }

    /**
     * Fragmentation-only calls with no superclass version go straight to the delegate.
     */
    override fun setFragmentResult(resultCode: Int, bundle: Bundle?) {
        fragmentDelegate.setFragmentResult(resultCode, bundle)
    }

    override fun onSupportInvisible() {
        fragmentDelegate.onSupportInvisible()
    }

    override fun onNewBundle(args: Bundle?) {
        fragmentDelegate.onNewBundle(args)
    }

    override fun extraTransaction() = fragmentDelegate.extraTransaction()

    override fun onCreateFragmentAnimator() = fragmentDelegate.onCreateFragmentAnimator()

    override fun enqueueAction(runnable: Runnable) {
        fragmentDelegate.enqueueAction(runnable)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        fragmentDelegate.onFragmentResult(requestCode, resultCode, data)
    }


    override fun setFragmentAnimator(fragmentAnimator: FragmentAnimator) {
        fragmentDelegate.fragmentAnimator=fragmentAnimator
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        fragmentDelegate.onLazyInitView(savedInstanceState)
    }

    override fun getFragmentAnimator() = fragmentDelegate.fragmentAnimator

    override fun isSupportVisible() = fragmentDelegate.isSupportVisible
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        fragmentDelegate.onEnterAnimationEnd(savedInstanceState)
    }

    override fun onSupportVisible() {
        fragmentDelegate.onSupportVisible()
    }

    override fun onBackPressedSupport() = fragmentDelegate.onBackPressedSupport()

    override fun getSupportDelegate() = fragmentDelegate

    override fun putNewBundle(newBundle: Bundle?) {
        fragmentDelegate.putNewBundle(newBundle)
    }

    override fun post(runnable: Runnable) {
        fragmentDelegate.post(runnable)
    }
}
