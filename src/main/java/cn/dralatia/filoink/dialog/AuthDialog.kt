/*
 * Reads the saved auth type and status from SpfDelight to decide whether real-name verification
 * passed and, if it has not, prompts the user. isAuthSucceed accepts person and company accounts
 * alike, each checked against its own success constant. showAuthDialog opens a CommonAlertDialog
 * whose button routes to UserAuthActivity and then dismisses the dialog.
 */
package cn.dralatia.filoink.dialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import cn.dralatia.filoink.account_module.auth.person2.UserAuthActivity
import cn.dralatia.filoink.baselib.dto.constants.AuthStatus
import cn.dralatia.filoink.baselib.dto.constants.AuthType
import cn.dralatia.filoink.baselib.spf.SpfDelight

object AuthDialog {
    fun isAuthSucceed(): Boolean {
        val authState = SpfDelight.INSTANCE.state.authState
        val type = authState.authType
        val status = authState.authState
        return if (type == AuthType.TYPE_PERSON && status == AuthStatus.Person.AUTH_SUCCEED) {
            true
        } else if (type == AuthType.TYPE_COMPANY && status == AuthStatus.Company.AUTH_SUCCEED) {
            true
        } else {
            false
        }
    }

    fun showAuthDialog(fm: FragmentManager, context: Context) {
        val authState = SpfDelight.INSTANCE.state.authState
        val type = authState.authType
        val status = authState.authState
        // && binds before ||, so this matches a person still at DEFAULT or any account whose type
        // is NONE; company accounts and persons who succeeded fall through with no dialog.
        if (type == AuthType.TYPE_PERSON && status == AuthStatus.DEFAULT || type == AuthType.TYPE_NONE)   {
            // 未认证
            CommonAlertDialog.show(
                    context,
                    "未认证",
                    "使用该功能需完成实名认证\n认证操作仅需一分钟",
                    "前往认证",
                    onBottomClick = { UserAuthActivity.route().go(context);it.doDismiss() },
            )
        } else if (type == AuthType.TYPE_PERSON && status == AuthStatus.Person.AUTH_FAILED) {
            CommonAlertDialog.show(
                    context,
                    "温馨提示",
                    "当前认证失败，请重新认证",
                    "前往认证",
                    onBottomClick = { UserAuthActivity.route().go(context);it.doDismiss() },
            )
        }
    }
}
