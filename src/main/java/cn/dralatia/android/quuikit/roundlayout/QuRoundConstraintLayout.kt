/*
 * Constraint layout clipped to a rounded outline, whose radius comes from a state object that
 * callers replace through bindState.
 */
package cn.dralatia.android.quuikit.roundlayout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.RoundViewOutlineProvider
import cn.dralatia.android.quuikit.dp2px
import kotlin.properties.Delegates

internal class QuRoundConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IRoundLayout {

    // Re-applies the outline whenever the state changes
    private var state: IRoundLayout.State by Delegates.observable(IRoundLayout.State(context.dp2px(2))) { property, oldValue, newValue -> render() }

    init {
        // The observer runs only on later assignments, so the first outline has to be installed
        // here.
        outlineProvider = RoundViewOutlineProvider(state.radius)
        // Clips the view and its children to the outline's rounded shape.
        clipToOutline = true
    }

    override fun bindState(stats: IRoundLayout.State) {
        state = stats
    }

    private fun render() {
        outlineProvider = RoundViewOutlineProvider(context.dp2px(state.radius))
    }
}
