/*
 * Binds the username-change screen's views to the shared ViewModel state. onViewCreated wires up
 * the app bar, the input and the complete button, then seeds oldValue from the routed "old_value"
 * parameter. registerObserver copies oldValue into the input, enables or disables the button from
 * isEnabled, and reacts to the request result. Typing flows into newValue through syncNewValue,
 * and tapping the button calls ViewModel.submit. Its Async outcome either shows a toast and
 * finishes the activity or goes to the error manager.
 */
package cn.dralatia.filoink.account_module.upgradeUsername

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse
import cn.dralatia.filoink.router.FLCustomErrorHandler
import cn.dralatia.filoink.router.FLCustomErrorParser

class ViewDelegate constructor(private val activity: FragmentActivity) :
        BaseDelegate<ViewDelegate.State, ViewModel>() {

    data class State(
            val oldValue: String = "",
            val newValue: String = "",
            val request: Async<ProfileResponse> = Async.Uninitialized) : IState {
        /**
         * Computed on each read rather than stored, so it always matches the latest values. With
         * oldValue "tom", the value "tom" fails as unchanged, "t" fails at length 1, "tommy"
         * passes, and any value of 13 or more characters fails.
         */
        val isEnabled: Boolean
            get() = newValue.isNotEmpty() && (oldValue != newValue) && (newValue.length in 2..12)
    }

    private val onBack: () -> Unit = {
        QuActivityManager.INSTANCE.finishActivity()
    }

    /**
     * Runs only after the ViewModel's doOnSuccess has already dispatched the returned profile, so
     * the screen closes after that update.
     */
    private val onSucceed: (ProfileResponse) -> Unit = { _ ->
        activity.showToast("用户名修改成功")
        QuActivityManager.INSTANCE.finishActivity()
    }

    /**
     * Sends any request failure to the error manager, using the app's own parser and handler with
     * this activity as the source.
     */
    private val errorHandler: (Throwable) -> Unit = { error ->
        with(activity) {
            QuErrorManager.with(this)
                    .exception()
                    .error(error)
                    .parser(FLCustomErrorParser(ActivitySource(this)))
                    .handler(FLCustomErrorHandler())
                    .start()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(
            R.layout.activity_upgrade_username,
            parent,
            false
    )

    override fun onViewCreated() {
        getView<FLAppBar>(com.dralatia.lvtong.R.id.app_bar).setState(IAppbar.State(Icons.ARROW_LEFT))
        getView<FLAppBar>(com.dralatia.lvtong.R.id.app_bar).onBack(onBack)
        getView<TextView>(com.dralatia.lvtong.R.id.tv_title).text = "修改用户名"
        getView<FLCommonInputWidget>(R.id.fli_txt)
                .setState(ICommonInput.State(hint = "请输入昵称"))
        getView<FLCommonInputWidget>(R.id.fli_txt).stateChanged {
            syncNewValue(it)
        }
        getView<View>(com.dralatia.lvtong.R.id.btn_complete).setOnClickListener { submit() }
        // Reads the launch parameter into oldValue once the views are wired; the oldValue
        // subscription then copies it into the input field.
        activity.of(ViewModel::class.java).setState {
            it.copy(oldValue = activity.parse("old_value"))
        }
    }

    override fun registerObserver() {
        // Subscribes to oldValue alone, so the input content is set from it; typed text reaches
        // state only through syncNewValue.
        activity.of(ViewModel::class.java).selectSubscribe(activity, State::oldValue) { oldValue ->
            getView<FLCommonInputWidget>(R.id.fli_txt).setState(ICommonInput.State(content = oldValue))
        }
        // Ties the complete button to isEnabled, so a click (and therefore submit) is possible
        // only while the new name passes the length and change checks.
        activity.of(ViewModel::class.java).selectSubscribe(activity, State::isEnabled) {
            getView<View>(com.dralatia.lvtong.R.id.btn_complete).isEnabled = it
        }
        // Watches the Async held in request: a failure goes to errorHandler and a success goes to
        // onSucceed.
        activity.of(ViewModel::class.java).asyncSubscribe(activity,
                asyncProp = State::request,
                onFail = errorHandler,
                onSuccess = onSucceed)
    }

    /**
     * Copies only the input's content into newValue and ignores the other fields of the input
     * state.
     */
    private fun syncNewValue(state: ICommonInput.State) {
        activity.of(ViewModel::class.java).setState {
            it.copy(newValue = state.content)
        }
    }

    private fun submit() {
        activity.of(ViewModel::class.java).submit()
    }
}
