/*
 * Builds the screen for entering a name and ID-card number for personal or enterprise verification
 * and wires it to the ViewModel. Each text change calls nameChange or idCardNumChange, and a
 * selectSubscribe on isEnabled rebuilds the app bar with that flag. Pressing next calls submit. An
 * asyncSubscribe on the submit Async then shows a progress dialog, sends failures to the error
 * manager, and on success closes this screen and opens face detection with the returned URL. Back
 * reads the current State and lets OnBackStateHandler decide whether to confirm first.
 */
package cn.dralatia.filoink.account_module.auth.personal

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.auth.AuthFaceDetectUrl
import cn.dralatia.filoink.baselib.dto.constants.AuthType
import cn.dralatia.filoink.bizView.Input
import cn.dralatia.filoink.router.FLCustomErrorHandler
import cn.dralatia.filoink.router.FLCustomErrorParser

import com.blankj.utilcode.util.KeyboardUtils

/**
 * authType picks the labels and title and is forwarded to the face-detection route.
 */
class ViewDelegate(val activity: FragmentActivity, private val authType: Int) : BaseDelegate<ViewDelegate.State, ViewModel>() {
    /**
     * Reads the ViewModel state at the moment back is pressed, so the leave-or-confirm choice uses
     * the latest input.
     */
    private val onBack: () -> Unit = {
        activity.of(ViewModel::class.java).withState(OnBackStateHandler(this))
    }
    /**
     * Created once and shared by the loading, error and success callbacks of the submit
     * subscription.
     */
    private val progressDialog: QuDialogFragment = activity.createProgressDialog("提交中")
    /**
     * Hides the progress dialog first so it does not stay over the screen, then passes the
     * throwable to the error manager with the app's parser and handler.
     */
    private val onErrorHandler: (Throwable) -> Unit = { t ->
        progressDialog.hide()
        val source = ActivitySource(activity)
        val parser = FLCustomErrorParser(source)
        QuErrorManager.with(activity)
            .exception()
            .error(t)
            .parser(parser)
            .handler(FLCustomErrorHandler())
            .start()
    }
    /**
     * Finishes this screen before routing, so face detection replaces it; the route receives the
     * returned authUrl and the constructor authType.
     */
    private val submitFinished: (AuthFaceDetectUrl) -> Unit = {
        progressDialog.hide()
        activity.finish()
        Router.instance.build("auth/faceDetect")
            .with("arg_auth_url", it.authUrl)
            .with("arg_auth_type", authType)
            .go(activity)
        KeyboardUtils.hideSoftInput(activity)
    }

    /**
     * Any value other than TYPE_PERSON gets the enterprise title.
     */
    private fun getActivityTitle(): String {
        return if (authType == AuthType.TYPE_PERSON) "个人认证" else "企业认证"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_submit_personal_info, parent, false)
    }

    override fun onViewCreated() {
        initToolbar()
        initInputWidget()
    }

    private fun initInputWidget() {
        val nameState = Input.State(
            if (authType == AuthType.TYPE_PERSON) "姓名" else "经办人姓名",
            if (authType == AuthType.TYPE_PERSON) "请输入姓名" else "请输入经办人姓名"
        )
        val idCardNumState = Input.State(
            if (authType == AuthType.TYPE_PERSON) "身份证号码" else "经办人身份证号",
            if (authType == AuthType.TYPE_PERSON) "请输入身份证号码" else "请输入经办人身份证号"
        )
        (getView(R.id.name) as Input).run {
            setState(nameState)
            textChange {
                activity.of(ViewModel::class.java).nameChange(it)
            }
        }
        (getView(R.id.idcard_num) as Input).run {
            textChange {
                activity.of(
                    ViewModel::class.java
                ).idCardNumChange(it)
            }
            setState(idCardNumState)
        }
    }

    private fun initToolbar() {
        (getView(com.dralatia.lvtong.R.id.app_bar) as FLAppBar).run {
            setState(IAppbar.State(Icons.ARROW_LEFT, getActivityTitle(), "下一步", false))
            getSubmitView().setTextColor(Color.parseColor("#FF333333"))
            onBack(onBack)
            onSubmit {
                // The type sent to submit is read again from the intent under the same key as
                // AUTH_TYPE, falling back to TYPE_NONE, instead of using the constructor value.
                val authType = activity.intent.getIntExtra("auth_type", AuthType.TYPE_NONE)
                activity.of(ViewModel::class.java).submit(authType)
            }
        }
    }

    override fun registerObserver() {
        activity.of(ViewModel::class.java).run {
            // Rebuilds the whole app bar state whenever isEnabled changes, repeating the title and
            // label from initToolbar; only the last flag differs from the initial false.
            selectSubscribe(activity, State::isEnabled) {
                (getView(com.dralatia.lvtong.R.id.app_bar) as FLAppBar).run {
                    setState(IAppbar.State(Icons.ARROW_LEFT, getActivityTitle(), "下一步", it))
                }
            }
            asyncSubscribe(
                activity,
                State::submit,
                { progressDialog.show() },
                onErrorHandler,
                submitFinished
            )
        }
    }


    data class State(
        val name: String = "",
        val idCardNum: String = "",
        val submit: Async<AuthFaceDetectUrl> = Async.Uninitialized
    ) : IState {
        val isEnabled: Boolean
            get() = name.isNotEmpty() && idCardNum.isNotEmpty()
        /**
         * Example: name "A" with an empty idCardNum gives isEnabled false and isEmpty false, so
         * next stays disabled and back asks for confirmation.
         */
        fun isEmpty(): Boolean = name.isEmpty() && idCardNum.isEmpty()
    }


}
