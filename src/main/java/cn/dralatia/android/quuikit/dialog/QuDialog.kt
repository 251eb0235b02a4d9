/*
 * Builds an AlertDialog whose content comes from the first delegate in a list and whose window
 * look comes from a Params value. In onCreate the delegate creates a view, which is wrapped in a
 * DialogHolder, set as content and then bound to Params; after show() the window gravity, size,
 * animation and dim are applied, and dismiss() tells the delegate its view is gone. The nested
 * Builder collects Params and delegates before create().
 */
package cn.dralatia.android.quuikit.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import java.io.Serializable

class QuDialog(
    context: Context,
    themeResId: Int,
    private val params: Params,
    private val bindMap: List<BaseDelegate>
) : AlertDialog(context, themeResId) {

    private val inflater = LayoutInflater.from(context)

    /**
     * Uses the library's default theme rather than the theme held in params.
     */
    constructor(context: Context, params: Params, bindMap: List<BaseDelegate>) : this(
        context,
        R.style.UIKit_QuDialog,
        params,
        bindMap
    )

    private constructor(builder: Builder) : this(
        builder.context,
        builder.getParams().themesResId,
        builder.getParams(),
        builder.getBindMap()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first delegate is used, and first() throws on an empty list, so at least one
        // delegate is required.
        val delegate = bindMap.first()
        val holder = DialogHolder(delegate.onCreateView(inflater))
        // The delegate gets the holder before setContentView, and it binds params only after the
        // cancel flags are set.
        delegate.onCreateHolder(holder, this)
        setContentView(holder.containerView)
        setCancelable(params.cancelable)
        setCanceledOnTouchOutside(params.cancelableOutside)
        delegate.onBindHolder(holder, params, this)
    }


    override fun show() {
        super.show()
        // Runs after super.show(), by which point onCreate has run and the window holds its
        // content.
        applyWindowStyle(window)
    }

    override fun dismiss() {
        super.dismiss()
        bindMap.first().onViewDestroyed()
    }

    private fun applyWindowStyle(window: Window?) {
        window?.run {
            setGravity(params.gravity)
            val attr = attributes
            // A null width or height falls back to MATCH_PARENT, so a default Params fills the
            // screen in both directions.
            attr.width = params.width ?: ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = params.height ?: ViewGroup.LayoutParams.MATCH_PARENT
            params.anim?.run {
                setWindowAnimations(this)
            }
            attr.dimAmount = params.dimAmount
            // attributes returns the window's layout params, and assigning them back makes the
            // window apply the changed size and dim.
            this.attributes = attr
            val decorView = this.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }


    data class Params(
        val themesResId: Int = R.style.UIKit_QuDialog,
        val width: Int? = null,
        val height: Int? = null,
        val gravity: Int = Gravity.CENTER,
        val cancelable: Boolean = false,
        val cancelableOutside: Boolean = false,
        val anim: Int? = null,
        val dimAmount: Float = 1f,
        val extras: Bundle = Bundle(),
        var onNegativeClick: ((dialog: QuDialog) -> Unit)? = null,
        var onPositiveClick: ((dialog: QuDialog) -> Unit)? = null
    ) {
        /**
         * Stores the value by its runtime type, and values of any other type are not stored. The
         * returned copy shares the same extras Bundle, so the receiver also holds the new entry.
         */
        fun put(key: String, value: Any): Params {
            when (value) {
                is Int -> extras.putInt(key, value)
                is CharSequence -> extras.putCharSequence(key, value)
                is String -> extras.putString(key, value)
                is Double -> extras.putDouble(key, value)
                is Serializable -> extras.putSerializable(key, value)
            }
            return copy(extras = this.extras)
        }

        fun <T> parse(key: String): T? {
            return extras.get(key) as? T
        }

        /**
         * Clears both listeners on this instance itself, not on a copy.
         */
        fun onDestory() {
            this.onNegativeClick = null
            this.onPositiveClick = null
        }
    }

    class Builder(val context: Context) {
        private var params: Params = Params()
        private var bindMap: List<BaseDelegate> = arrayListOf()

        fun getParams() = params

        fun getBindMap() = bindMap

        fun setParams(params: Params): Builder {
            this.params = params
            return this
        }

        fun setBindMap(bindMap: List<BaseDelegate>): Builder {
            this.bindMap = bindMap
            return this
        }

        fun create() = QuDialog(this)
    }
}
