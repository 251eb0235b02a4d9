/*
 * A compound view that shows a title, an optional image loaded from a URL and a divider. Its
 * layout is inflated in init. Callers pass a whole State to setState. The observable delegate
 * calls render on every assignment, even when the new value equals the old one. Taps on the add
 * button go to the listener set through itemClick.
 */
package cn.dralatia.filoink.account_module.auth.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.imageview.QuRoundImageView
import cn.dralatia.android.quuikit.roundlayout.QuRoundConstraintLayout
import cn.dralatia.filoink.R
import kotlin.properties.Delegates

class Picker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    data class State(
        val title: String = "",
        val url: String = "",
        val showDivider: Boolean = true
    )

    init {
        inflate(context, R.layout.auth_picker, this)
    }

    // Re-render whenever the state changes
    private var _state by Delegates.observable(State()) { _, _, _ -> render() }

    private var itemClick: (() -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The listener is read when the tap happens, so itemClick can be called after this runs;
        // while it is null, taps do nothing.
        findViewById<QuRoundConstraintLayout>(R.id.btn_add).setOnClickListener { itemClick?.invoke() }
    }

    internal fun render() {
        findViewById<TextView>(R.id.tv_title).text = _state.title

        // An empty url skips loading, so the image view keeps whatever it showed before.
        if (_state.url.isNotEmpty()) {
            findViewById<QuRoundImageView>(R.id.iv_image).render(_state.url)
        }

        findViewById<View>(R.id.divider).ifShow { _state.showDivider }
    }

    fun setState(state: State) {
        _state = state
    }

    fun itemClick(listener: () -> Unit) {
        itemClick = listener
    }

}
