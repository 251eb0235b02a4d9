/*
 * Shows a tappable rounded card with a title and, when the state carries a URL, an image rendered
 * into a rounded image view. Callers replace the whole state through setState, and the observable
 * delegate re-renders on each assignment. The click handler stored by itemClick is read only at
 * tap time, so it can be set before or after inflation.
 */
package cn.dralatia.filoink.baselib.components.imageSelector

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.imageview.QuRoundImageView
import cn.dralatia.android.quuikit.roundlayout.QuRoundConstraintLayout
import cn.dralatia.filoink.baselib.R
import kotlin.properties.Delegates

class FLImageSelectorWidget @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IImageSelector {

    /**
     * The delegate fires on every assignment, even of an equal state, but not for this initial
     * value, so nothing is rendered until setState is first called.
     */
    private var curState:IImageSelector.State by Delegates.observable(IImageSelector.State()){ _,_,_ ->
        render()
    }

    private var itemClick:(() -> Unit)? = null

    init {
        View.inflate(context, R.layout.component_fl_image_selector, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val bgView = findViewById<QuRoundConstraintLayout>(R.id.round_bg)
        bgView.setOnClickListener { itemClick?.invoke() }
    }

    private fun render() {
        findViewById<TextView>(R.id.tv_title).apply {
            text = curState.title
        }
        // A null url skips this step, so the previously rendered image stays in place rather than
        // being cleared.
        curState.url?.apply {
            findViewById<QuRoundImageView>(R.id.iv_target).render(this)
        }
    }

    override fun setState(state: IImageSelector.State) {
        this.curState = state
    }

    override fun itemClick(block: () -> Unit) {
        this.itemClick = block
    }
}
