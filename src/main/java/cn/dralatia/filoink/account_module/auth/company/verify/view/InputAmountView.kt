/*
 * Wraps an amount input field and a tips button in a frame whose inflated layout provides
 * numberInput and showTipsBtn. Callers register one text-change listener through onTextChange and
 * read the current text with getInputText. They call showTipsDialog with a FragmentManager so that
 * tapping the tips button opens the confirm-amount dialog.
 */
package cn.dralatia.filoink.account_module.auth.company.verify.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dp2px
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.auth.company.verify.dialog.ConfirmAmountDialogDelegate

import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.view_org_auth_input_amount.view.*

class InputAmountView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Subscription to numberInput's text changes, replaced on each onTextChange call.
    var di : Disposable? = null

    init {
        View.inflate(context, R.layout.view_org_auth_input_amount, this)
    }

    fun onTextChange(li : (CharSequence) -> Unit) {
        // Disposing the previous subscription first keeps a single listener active. RxBinding's
        // textChanges also emits the current text as soon as it is subscribed.
        di?.dispose()
        this.di = numberInput.textChanges().subscribe(li)
    }

    fun getInputText() : String = numberInput.text.toString()

    // This only installs the click listener, and each tap builds and shows a new dialog fragment:
    // cancelable, 320dp wide in pixels, wrapping its height, centered, with 0.65 dim.
    fun showTipsDialog(fm : FragmentManager) {
        showTipsBtn.setOnClickListener {
            QuDialogFragment.Builder(fm)
                .setCalcelable(true)
                .addDelegate(ConfirmAmountDialogDelegate())
                .setDimAmount(0.65f)
                .setWidth(context.dp2px(320))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .create().show()
        }
    }
}
