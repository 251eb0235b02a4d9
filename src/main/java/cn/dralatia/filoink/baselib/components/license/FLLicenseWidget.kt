/*
 * Shows an agreement checkbox beside a text with two tappable links, and reports toggles and link
 * taps through callbacks registered via the interface methods. A tap on the checkbox image maps
 * the current state to its toggled copy and passes it to setState. setState stores it, redraws the
 * icon through the observable delegate, then calls the state listener. Subscriptions are kept in
 * one composite and cleared on detach.
 */
package cn.dralatia.filoink.baselib.components.license

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.baselib.R
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates

class FLLicenseWidget @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr: Int = 0)
    :ConstraintLayout(context, attrs, defStyleAttr), ILicense {

    private val disposables = CompositeDisposable()
    /**
     * Every assignment redraws the icon, but the initial default value triggers no callback, so
     * the icon is only updated from the first assignment on.
     */
    private var curState:ILicense.State by Delegates.observable(ILicense.State()){
            _,_,newState->

        render()
    }
    private var onStateChange:((newState:ILicense.State)->Unit)? = null
    private var onLicenseClick:(()->Unit)? = null
    private var onPrivacyClick:(()->Unit)? = null

    init {
        View.inflate(context, R.layout.component_fl_license, this)
    }

    /**
     * Shared by both links, so a tap on either blocks taps on both for 1000 ms; the starting value
     * of -1 lets the first tap through.
     */
    var lastClickTime = -1L

    override fun onFinishInflate() {
        super.onFinishInflate()
        disposeOnDetached(
            findViewById<ImageView>(R.id.btn_check).clicks()
                .map { curState.trigger() }
                .subscribe(::setState)
        )
        findViewById<TextView>(R.id.tv_license).apply {
            text = QuSpan
                .Builder()
                .append("勾选即代表同意")
                .append("《用户使用协议》")
                .setColor(Color.parseColor("#FF006BFF"))
                .onClick {
                    // 防止重复点击
                    if (System.currentTimeMillis() - lastClickTime >= 1000) {
                        lastClickTime = System.currentTimeMillis()
                        onLicenseClick?.invoke()
                    }
                }
                .append("和")
                .append("《隐私政策》")
                .setColor(Color.parseColor("#FF006BFF"))
                .onClick {
                    if (System.currentTimeMillis() - lastClickTime >= 1000) {
                        lastClickTime = System.currentTimeMillis()
                        onPrivacyClick?.invoke()
                    }
                }
                .create()
                .richTxt()
        }
        // Without a link movement method the click spans in this text would not receive taps.
        findViewById<TextView>(R.id.tv_license).movementMethod = LinkMovementMethod.getInstance()
        // Zero is a fully transparent color, so tapping a link leaves no highlight behind the
        // span.
        findViewById<TextView>(R.id.tv_license).highlightColor = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear, unlike dispose, keeps the composite usable for later additions.
        disposables.clear()
    }

    private fun render(){
        findViewById<ImageView>(R.id.btn_check).setImageResource(curState._icon)
    }

    private fun disposeOnDetached(disposable: Disposable):Disposable{
        disposables.add(disposable)
        return disposable
    }

    override fun onStateChange(block: (newState: ILicense.State) -> Unit) {
        onStateChange = block
    }

    override fun setState(state: ILicense.State) {
        curState = state
        // Both the redraw and this listener run on every call, even when the new state equals the
        // old one.
        onStateChange?.invoke(state)
    }

    override fun onLicenseClick(listener: () -> Unit) {
        onLicenseClick = listener
    }

    override fun onPrivacyClick(listener: () -> Unit) {
        onPrivacyClick = listener
    }


}
