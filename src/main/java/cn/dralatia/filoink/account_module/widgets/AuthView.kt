/*
 * Displays a certification badge: an inflated layout whose icon and title are redrawn each time a
 * new State is bound, with the title text and color chosen from the type and status pair.
 */
package cn.dralatia.filoink.account_module.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.ProfileAuthState

import kotlin.properties.Delegates

class AuthView : ConstraintLayout {

    // Every new state re-renders the view
    private var state: State by Delegates.observable(State(ProfileAuthState.TYPE_NONE, ProfileAuthState.STATUS_NONE)) { _, _, _ ->
        render()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        View.inflate(context, R.layout.auth_view, this)
    }

    /**
     * Render runs only on assignment, not for the initial value, so the layout's defaults stay
     * until bindState is first called; binding an equal State still re-renders.
     */
    fun bindState(state: State) {
        this.state = state
    }


    private fun render() {
        // When showIcon is false the icon view keeps whatever image it had; it is not cleared.
        if (state.showIcon) {
            findViewById<ImageView>(R.id.fl_input_widget_icon)
                .setImageResource(getIcon(state))
        }

        findViewById<TextView>(R.id.tv_txt).text = getTitle(state)
    }

    /**
     * Only a successful status paired with the person or org type gets the orange label; for
     * example, TYPE_ORG with any other status falls through to the grey uncertified text.
     */
    private fun getTitle(s: State): CharSequence {
        return when {
            s.type == ProfileAuthState.TYPE_PEROSN && s.status == ProfileAuthState.STATUS_CERT_SUC -> QuSpan.Builder().append("个人认证")
                .setColor(Color.parseColor("#FDA72E")).create().richTxt()
            s.type == ProfileAuthState.TYPE_ORG && s.status == ProfileAuthState.STATUS_CERT_SUC -> QuSpan.Builder().append("企业认证")
                .setColor(Color.parseColor("#FDA72E")).create().richTxt()
            else -> QuSpan.Builder().append("未认证").setColor(Color.parseColor("#999999"))
                                                        .create().richTxt()
        }
    }

    private fun getIcon(s: State): Int {
        // Unlike the title, the icon depends on status alone, so a successful status with
        // TYPE_NONE shows the certified icon beside the uncertified title.
        return if (s.status == ProfileAuthState.STATUS_CERT_SUC) R.mipmap.ic_certified else R.mipmap.ic_uncertified
    }

    /**
     * showIcon defaults to true, so callers must pass false to leave the icon untouched.
     */
    data class State(val type: Int, val status: Int, val showIcon: Boolean = true)
}
