/*
 * Shows a titled file-selection row that displays either a pick prompt or the chosen file name,
 * depending on the current state. Taps on the prompt or on the link icon go to one registered
 * callback.
 */
package cn.dralatia.filoink.baselib.components.fileSelector

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.baselib.R

import kotlinx.android.synthetic.main.component_fl_file_selector.view.*

import kotlin.properties.Delegates

class FLFileSelectorWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFileSelector {

    /**
     * Every assignment redraws the view through render, even when the new State equals the old
     * one, but the initial default does not.
     */
    private var curState: IFileSelector.State by Delegates.observable(IFileSelector.State()) { _, _, _ ->
        render()
    }

    init {
        View.inflate(context, R.layout.component_fl_file_selector, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both listeners read itemClick only when tapped, so a callback registered later still
        // applies. With no callback set, a tap does nothing.
        this.sel_container.setOnClickListener {
            itemClick?.invoke()
        }
        this.iv_link.setOnClickListener {
            itemClick?.invoke()
        }
    }

    private var itemClick: (() -> Unit)? = null

    fun render() {
        this.tv_title.text = curState.title
        // A null name picks the prompt container and a non-null name picks the name container.
        // When name is null, tv_file_name keeps its old text.
        this.sel_container.ifShow { curState.name == null }
        this.name_container.ifShow { curState.name != null }
        curState.name?.let {
            this.tv_file_name.text = it
        }
    }

    override fun setState(state: IFileSelector.State) {
        curState = state
    }

    override fun itemClick(block: () -> Unit) {
        itemClick = block
    }
}
