/*
 * Step indicator view: it inflates its layout into this ConstraintLayout when created. setState
 * then writes a State's title and content into the two text views.
 */
package cn.dralatia.filoink.evis_module.screen.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.R

/**
 *@description: 第几步组件
 *@name StepView.kt
 *@package cn.dralatia.filoink.evis_module.screen.components
 */
class StepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    data class State(
        val title: String,
        val content: String
    )

    init {
        /**
         * Inflating with this as the root makes tv_title and tv_tips children of this view, so
         * setState can find them.
         */
        View.inflate(context, R.layout.forensics_screen_record_components_step, this)
    }

    fun setState(state: State) {
        // Both views are looked up again on every call rather than kept in fields.
        findViewById<TextView>(R.id.tv_title).text = state.title
        findViewById<TextView>(R.id.tv_tips).text = state.content
    }
}
