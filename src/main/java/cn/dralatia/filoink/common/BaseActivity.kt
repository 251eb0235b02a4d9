/*
 * Base activity that forwards the Fragmentation support calls to a SupportActivityDelegate created
 * on first use. During onCreate it sets the content view and then runs the initWidget, initData
 * and observeVM hooks in that order. Rx subscriptions made through execute go into one
 * CompositeDisposable, which onDestroy clears. Errors go through QuErrorManager with the project's
 * parser and handler.
 */
package cn.dralatia.filoink.common

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.router.FLCustomErrorHandler
import cn.dralatia.filoink.router.FLCustomErrorParser
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.yokeyword.fragmentation.ISupportActivity
import me.yokeyword.fragmentation.SupportActivityDelegate
import me.yokeyword.fragmentation.anim.FragmentAnimator

open class BaseActivity : AppCompatActivity(),
    ISupportActivity {
    /**
     * Lazily set to the runtime subclass's simple name, so each subclass logs under its own tag.
     */
    val LOG_TAG: String by lazy { javaClass.simpleName }

    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    private val activityDelegate : SupportActivityDelegate by lazy {
        SupportActivityDelegate(this)
    }

    /**
     * -1000 means there is no layout resource. A subclass overrides either this or
     * createContentView to supply its content.
     */
    open fun getLayoutRes(): Int {
        return -1000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Light status bar mode is applied before super.onCreate, and the delegate receives
        // onCreate before any content view is set.
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        super.onCreate(savedInstanceState)
        activityDelegate.onCreate(savedInstanceState)
        val layoutRes = getLayoutRes()
        if (layoutRes != -1000){
            setContentView(layoutRes)
        }else {
            setContentView(createContentView())
        }
        // These hooks run after setContentView, so subclasses can look up views in initWidget.
        initWidget()
        initData()
        observeVM()
    }

    open fun createContentView(): View? {
        return View(this)
    }

    open fun initWidget() {

    }

    open fun initData() {

    }

    open fun observeVM() {
    }

    /**
     * Adds the disposable to this activity's CompositeDisposable and returns it, so it is cleared
     * in onDestroy.
     */
    fun Disposable.disposeOnClear() = this
        .also { disposables.add(it) }

    fun <T> Observable<T>.execute(
        onNext: (T) -> Unit
    ) {
        subscribe(onNext).disposeOnClear()
    }

    /**
     * Subclasses can override this one. By default it runs the same QuErrorManager chain as
     * handleError, which cannot be overridden.
     */
    open fun handleCommonError(e: Throwable) {
        QuErrorManager.with(this).exception().error(e)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    fun handleError(e: Throwable) {
        QuErrorManager.with(this).exception().error(e)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        activityDelegate.onPostCreate(savedInstanceState)
    }

    override fun onDestroy() {
        activityDelegate.onDestroy()
        super.onDestroy()
        disposables.clear()
    }

    override fun setFragmentAnimator(fragmentAnimator: FragmentAnimator) {
        activityDelegate.fragmentAnimator=fragmentAnimator
    }

    override fun getFragmentAnimator() = activityDelegate.fragmentAnimator

    override fun onBackPressedSupport() = activityDelegate.onBackPressedSupport()

    override fun extraTransaction()= activityDelegate.extraTransaction()

    override fun onCreateFragmentAnimator()= activityDelegate.onCreateFragmentAnimator()

    override fun getSupportDelegate() = activityDelegate

    override fun post(runnable: Runnable) = activityDelegate.post(runnable)

}
