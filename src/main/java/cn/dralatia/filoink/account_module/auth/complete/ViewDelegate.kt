/*
 * Builds the auth-complete screen: the layout is inflated first, then onViewCreated sets the app
 * bar's back arrow, two fixed hint texts and the confirm button's label. The back action and the
 * confirm click both call close, which asks the activity manager to finish an activity. The State
 * holds no data, so nothing on this screen changes with view-model updates.
 */
package cn.dralatia.filoink.account_module.auth.complete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.button.UIButton
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar

class ViewDelegate(private val activity: FragmentActivity) : BaseDelegate<ViewDelegate.State, ViewModel>() {

    /**
     * Empty marker state; the ViewModel starts from a fresh instance and never fills it.
     */
    class State : IState

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false means the view is not attached to the parent here; the caller adds the
        // returned view.
        val rootView = inflater.inflate(R.layout.activity_auth_complete, parent, false)


        return rootView
    }

    override fun onViewCreated() {
        getView<FLAppBar>(R.id.app_bar)
            .setState(IAppbar.State(startIcon = Icons.ARROW_LEFT))
        getView<FLAppBar>(R.id.app_bar)
            .onBack { close() }

        getView<TextView>(R.id.tv_hint1).text = "认证信息提交成功"
        getView<TextView>(R.id.tv_hint2).text = "审核时间大致需要3个工作日，请耐心等待"

        getView<UIButton>(R.id.btn_confirm).text = "我知道了"
        getView<UIButton>(R.id.btn_confirm).setOnClickListener {
           close()
        }
    }

    private fun close(){
        QuActivityManager.INSTANCE.finishActivity()
    }
}
