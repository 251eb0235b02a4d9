/*
 * Renders the same completion layout through an MVVM delegate instead of an activity.
 * onViewCreated sets up the app bar, the hint link and the confirm button, then copies the integer
 * extra "category_type" into the ViewModel state. onStateChanged then redraws the title and both
 * hint texts from that state. Back and confirm close every activity except "main".
 */
package cn.dralatia.filoink.evis_module.complete

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.button.UIButton
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType

class ViewDelegate(
    private val activity: FragmentActivity
) : BaseDelegate<ViewDelegate.State, ViewModel>() {

    private val toHomePage: () -> Unit = {
        throw Exception("todo evidence complete")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.activity_evis_complete, parent, false)


    /**
     * The first bar state has only the icon; the title is filled in by onStateChanged once the
     * category type is known.
     */
    override fun onViewCreated() {
        getView<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(
                Icons.ARROW_LEFT
            )
        )
        getView<FLAppBar>(R.id.app_bar).onBack { toMain() }
        getView<TextView>(R.id.tv_hint2).movementMethod = LinkMovementMethod.getInstance();
        getView<TextView>(R.id.tv_hint2).highlightColor = Color.TRANSPARENT
        getView<UIButton>(R.id.btn_confirm).text = "我知道了"
        getView<UIButton>(R.id.btn_confirm).setOnClickListener { toMain() }

        // copy keeps the rest of the state and replaces only categoryType, mapped from the
        // activity extra "category_type".
        activity.of(ViewModel::class.java).setState {
            it.copy(categoryType = ForensicsType.mapper(activity.parse<Int>("category_type")))
        }
    }


    override fun onStateChanged(state: State) {

        getView<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(
                Icons.ARROW_LEFT, state.categoryType.desc
            )
        )
        // The evidence_complete string resource is formatted with evisType as its argument.
        getView<TextView>(R.id.tv_hint1).text = String.format(activity.getString(R.string.evidence_complete), state.evisType)

        getView<TextView>(R.id.tv_hint2).text = QuSpan.Builder()
            .append("您可以前往")
            .append("「证据列表」").setColor(Color.parseColor("#E5322B")).onClick(toHomePage)
            .append("查看${state.evisType}详情！")
            .create()
            .richTxt()
    }

    /**
     * Unlike the activity, this finishes all other activities rather than starting a navigation to
     * "main".
     */
    private fun toMain() {
        QuActivityManager.INSTANCE.finishAllActivityExcept("main")
    }

    /**
     * Only categoryType is part of equals and copy. evisType is a body property with the same
     * value in every instance.
     */
    data class State(val categoryType: ForensicsType) : IState {
        val evisType = "取证"
    }
}
