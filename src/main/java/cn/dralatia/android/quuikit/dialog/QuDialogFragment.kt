/*
 * Wraps QuDialog in a DialogFragment so the dialog follows the fragment lifecycle. The nested
 * Builder fills a QuDialog.Params through copy() and put() and holds a single delegate. create()
 * passes both, together with the FragmentManager, to the fragment, and onCreateDialog builds a
 * QuDialog from them. The params' extras become the fragment arguments. show() skips a destroyed
 * or state-saved manager, both show() and dismiss() print and swallow errors, and dismiss() also
 * clears the params' click listeners.
 */
package cn.dralatia.android.quuikit.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate

class QuDialogFragment internal constructor(
    private val manager: FragmentManager?,
    private val params: QuDialog.Params,
    private val bindMap: List<BaseDelegate>
) : DialogFragment(), IQuDialog {

    init {
        // The arguments are the extras Bundle itself, so the title, message and button texts are
        // kept with the fragment's arguments.
        this.arguments = params.extras
    }

    private constructor(builder: Builder) : this(
        builder.manager,
        builder.params,
        builder.bindMap
    )

    /**
     * Only the system calls this, when it re-creates a dialog that was shown before a restart. The
     * params' listeners and the delegate are gone then, so onCreate closes the dialog.
     */
    constructor() : this(null, QuDialog.Params(), emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty list means the no-arg constructor was used. Turning off showsDialog stops
        // onCreateDialog from building a QuDialog, whose onCreate would throw on an empty delegate
        // list.
        if (bindMap.isEmpty()) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached.
        return QuDialog.Builder(this.context!!)
            .setParams(params)
            .setBindMap(bindMap)
            .create()
    }

    override fun onDestroyView() {
        // Clear the dismiss message before the view is torn down
        dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun show() {
        // Needs the manager given to the Builder, because the no-arg constructor leaves it null
        // and this then throws. The tag is the current time in milliseconds.
        show(this.manager!!, System.currentTimeMillis().toString())
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // After state is saved the manager rejects new transactions, so the call does nothing
        // then. Any other failure is printed and ignored.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            try {
                super.show(manager, tag)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }

    override fun hide() {
        dismiss()
    }

    override fun dismiss() {
        try {
            super.dismiss()
            // Listeners are cleared only after the base dismiss returns, so if it throws they stay
            // set.
            params.onDestory()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    class Builder(val manager: FragmentManager) {
        var params: QuDialog.Params = QuDialog.Params()
            private set
        /**
         * addDelegate keeps this list at one delegate at most.
         */
        val bindMap = mutableListOf<BaseDelegate>()

        fun setTitle(title: CharSequence): Builder {
            params = params.put(EXTRAS_TITLE, title)
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            params = params.put(EXTRAS_MESSAGE, message)
            return this
        }

        fun setNegativeListener(
            text: String,
            listener: ((dialog: QuDialog) -> Unit)? = null
        ): Builder {
            // The button text goes into extras and the listener into the Params field, so a null
            // listener clears one that was set earlier.
            params = params.put(EXTRAS_NEGATIVE_TEXT, text)
                .copy(onNegativeClick = listener)
            return this
        }

        fun setPositiveListener(
            text: String,
            listener: ((dialog: QuDialog) -> Unit)? = null
        ): Builder {
            params = params.put(EXTRAS_POSITIVE_TEXT, text)
                .copy(onPositiveClick = listener)
            return this
        }

        fun putExtras(key: String, value: Any): Builder {
            params = params.put(key, value)
            return this
        }

        fun setWidth(width: Int): Builder {
            params = params.copy(width = width)
            return this
        }

        fun setHeight(height: Int): Builder {
            params = params.copy(height = height)
            return this
        }

        fun setGravity(gravity: Int): Builder {
            params = params.copy(gravity = gravity)
            return this
        }


        fun setThemesResId(themesResId: Int): Builder {
            params = params.copy(themesResId = themesResId)
            return this
        }

        fun setAnim(anim: Int): Builder {
            params = params.copy(anim = anim)
            return this
        }

        fun setDimAmount(dimAmount: Float): Builder {
            params = params.copy(dimAmount = dimAmount)
            return this
        }


        fun setCancelableOutside(cancelable: Boolean): Builder {
            params = params.copy(cancelableOutside = cancelable)
            return this
        }

        fun setCalcelable(cancelable: Boolean): Builder {
            params = params.copy(cancelable = cancelable)
            return this
        }

        fun addDelegate(delegate: BaseDelegate): Builder {
            // A second call throws IllegalStateException, because QuDialog only ever uses the
            // first delegate.
            if (bindMap.isNotEmpty())
                throw IllegalStateException("only support single delegate")
            bindMap.add(delegate)
            return this
        }

        fun create(): QuDialogFragment {
            return QuDialogFragment(this)
        }
    }
}
