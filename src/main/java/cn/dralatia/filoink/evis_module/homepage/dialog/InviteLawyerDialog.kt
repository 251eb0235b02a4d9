/*
 * A view that takes a phone number and, on a throttled submit click, checks it as a simple mobile
 * number and sends an invite request on an IO thread, with a toast for the result on the main
 * thread. showDialog places the view in a custom dialog and makes a successful submit dismiss that
 * dialog. It also calls release when the dialog is dismissed, which drops the callback and cancels
 * any pending request.
 */
package cn.dralatia.filoink.evis_module.homepage.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.lawcase.InviteLawyerDTO
import cn.dralatia.filoink.baselib.http.service.LawCaseApi
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.dialog.DialogHelper
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.blankj.utilcode.util.RegexUtils
import com.kongzue.dialog.interfaces.OnDismissListener

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 邀请律师弹层
 */
class InviteLawyerDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the in-flight invite request so that a repeat submit or release can cancel it.
     */
    private var inviteDisposable: Disposable? = null

    /**
     * Runs only after an invite succeeds; release sets it back to null.
     */
    private var mOnSubmitLi: (() -> Unit)? = null

    val caseApi = QuClient.INSTANCE.provideApi(LawCaseApi::class.java)

    companion object {

        // Does nothing when ctx is null.
        fun showDialog(ctx: Context?) {
            ctx?.let {
                val view = InviteLawyerDialog(it)
                val dialog = DialogHelper.showCustomDialog(it, view, onBindView = { customDialog, v ->
                    (v as InviteLawyerDialog).onSubmitFinish {
                        customDialog?.doDismiss()
                    }
                })
                // Any way of dismissing the dialog runs release, so a response that arrives later
                // triggers neither a toast nor the callback.
                dialog?.setOnDismissListener(
                    OnDismissListener {
                        view.release()
                    }
                )
            }
        }

    }

    init {
        inflate(getContext(), R.layout.view_dialog_invite_lawyer_create_lawcase, this)

        findViewById<TextView>(R.id.submitBtn).throttleFirstClick {
            val etPhone = findViewById<EditText>(R.id.etPhone)
            val phone = etPhone.text.toString()
            if (RegexUtils.isMobileSimple(phone)) {
                // Cancels an earlier request before sending another, so only the latest submit
                // reports a result.
                inviteDisposable?.dispose()
                inviteDisposable = caseApi.inviteLawyer(InviteLawyerDTO(phone))
                    .subscribeOnIO()
                    .observeOnMain()
                    .handle()
                    .subscribe(Consumer<Unit> {
                        context.showToast("发送成功")
                        mOnSubmitLi?.invoke()
                    }, Consumer<Throwable> { context.showToast(it.message ?: "未知异常") })
            } else {
                // An invalid number only shows a toast and sends nothing.
                context.showToast("请输入有效手机号")
            }
        }

    }

    fun onSubmitFinish(li: () -> Unit) {
        mOnSubmitLi = li
    }

    fun release() {
        mOnSubmitLi = null
        inviteDisposable?.dispose()
        inviteDisposable = null
    }

}
