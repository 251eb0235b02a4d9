/*
 * A custom app bar that inflates its child views, reads a divider flag from XML and forwards back
 * and submit clicks to callbacks registered through IAppbar. It can be updated in two ways.
 * render() patches only the arguments that are not null. setState() replaces curState, whose
 * observable delegate runs innerRender() to write the whole State onto the views. The two paths
 * share views but not curState, so the next setState() overwrites render() changes.
 */
package cn.dralatia.filoink.baselib.components.appbar

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.iconfont.IIconView
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.baselib.R
import kotlinx.android.synthetic.main.component_fl_app_bar.view.*
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class FLAppBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IAppbar {

    private var onBack: (() -> Unit)? = null
    private var onSubmit: (() -> Unit)? = null

    /**
     * The callback fires after every assignment, even an equal State, but not for the initial
     * value, so the views keep their XML contents until the first setState().
     */
    private var curState: IAppbar.State by Delegates.observable(IAppbar.State()) { _: KProperty<*>, _: IAppbar.State, _: IAppbar.State ->
        innerRender()
    }

    /**
     * This is read only during init; assigning it later does not change tb_divider.
     */
    var showDivider = false

    init {
        inflate(context, R.layout.component_fl_app_bar, this)
        context.obtainStyledAttributes(attrs, R.styleable.FLAppBar)
            .let {
                showDivider = it.getBoolean(R.styleable.FLAppBar_tb_showDivider, false)
                tb_divider.ifShow { showDivider }
                // The TypedArray is recycled only after both reads, since it cannot be used once
                // returned.
                it.recycle()
            }
    }


    /**
     * 背景
     */
    fun setBGColor(color: Int) {
        tbContainer.setBackgroundColor(color)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each click calls whatever callback is stored at that moment; with none registered, the
        // click does nothing.
        fl_app_bar_back.setOnClickListener {
            onBack?.invoke()
        }
        fl_app_bar_submit.setOnClickListener {
            onSubmit?.invoke()
        }
    }


    fun render(
        startIcon: IIconView.IconData? = null,
        title: String? = null,
        submitText: String? = null,
        submitBtnEnable: Boolean? = null,
        submitBtnEnableColor: Int? = null,
        submitBtnDisableColor: Int? = null
    ) {
        startIcon?.apply {
            fl_app_bar_back.icon(this)
        }
        title?.apply {
            fl_app_bar_title.text = this
        }
        submitText?.apply {
            fl_app_bar_submit.text = this
        }

        submitBtnEnable?.apply {
            fl_app_bar_submit.isEnabled = this
        }

        // The color follows the button's resulting enabled state, which may come from an earlier
        // call; for example, render(submitBtnEnableColor = c) on a disabled button changes no
        // color.
        if (fl_app_bar_submit.isEnabled) {
            submitBtnEnableColor?.apply {
                fl_app_bar_submit.setTextColor(submitBtnEnableColor)
            }
        } else {
            submitBtnDisableColor?.apply {
                fl_app_bar_submit.setTextColor(submitBtnDisableColor)
            }
        }
    }

    /**
     * 只设置提交按钮的可点击状态
     */
    fun setSubmitBtnEnable(enable: Boolean) {
        // This does not switch the text color, unlike render() and innerRender().
        fl_app_bar_submit.isEnabled = enable
    }


    override fun setState(state: IAppbar.State) {
        curState = state
    }


    override fun onBack(block: () -> Unit) {
        onBack = block
    }

    override fun onSubmit(block: () -> Unit) {
        onSubmit = block
    }

    private fun innerRender() {
        curState.startIcon?.apply {
            fl_app_bar_back.icon(this)
        }
        // Title, submit text and enabled state are always written, so State defaults clear them; a
        // null startIcon or null colors keep the previous ones.
        fl_app_bar_title.text = curState.title
        fl_app_bar_submit.text = curState.submit
        fl_app_bar_submit.isEnabled = curState.submitEnabled

        if (fl_app_bar_submit.isEnabled) {
            curState.submitEnableTextColor?.apply {
                fl_app_bar_submit.setTextColor(this)
            }
        } else {
            curState.submitDisableTextColor?.apply {
                fl_app_bar_submit.setTextColor(this)
            }
        }
    }

    fun getSubmitView() = fl_app_bar_submit

    /**
     * Returns the last State given to setState(), or the default one; render() changes are absent.
     */
    fun getApprState() = curState
}
