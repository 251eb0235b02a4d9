/*
 * Turns parsed errors into UI. Server, network, internal and unknown errors become a toast with
 * the error message. QuError.Invalid is dispatched by its business code to an auth dialog, a
 * re-auth prompt that links to the user centre, an in-review notice or a fallback toast. Source
 * supplies both the Context and the FragmentManager that every toast and dialog here needs.
 */
package cn.dralatia.filoink.router

import android.content.Context

import androidx.fragment.app.FragmentManager

import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.Source
import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser
import cn.dralatia.android.quuikit.toast.StandardDelegate
import cn.dralatia.android.quuikit.toast.SweetToast
import cn.dralatia.filoink.account_module.widgets.AuthInterceptor2
import cn.dralatia.filoink.baselib.components.dialog.FLConfirmDelegate
import cn.dralatia.filoink.baselib.dto.Codes
import cn.dralatia.filoink.dialog.AuthDialog
import cn.dralatia.filoink.error.InternalErrorCode

class FLCustomErrorHandler : ErrorParser.OnErrorHandler {

    override fun handle(source: Source, error: QuError) {
        when (error) {
            is QuError.Server,
            is QuError.Network,
            is QuError.Internal,
            is QuError.Unknown -> showToast(source, error)
            is QuError.Invalid -> business(source, error.code, error.msg)
        }
    }

    /**
     * NO_AUTH and USER_NOT_AUTH share one auth dialog; an unrecognised code falls to the toast,
     * where a null msg is shown as an empty string.
     */
    private fun business(source: Source, code: Int, msg: String?) {
        when (code) {
            InternalErrorCode.NO_AUTH,
            Codes.USER_NOT_AUTH -> AuthDialog.showAuthDialog(source.fragmentManager, source.context)
            // The positive button opens the user centre through toUserCentre, by the plain route
            // name.
            Codes.USER_AUTH_FAIL -> {
                QuDialogFragment.Builder(source.fragmentManager)
                    .setTitle("温馨提示")
                    .setMessage("当前认证失败，请重新认证")
                    .setPositiveListener("立即查看") { toUserCentre(source.context) }
                    .addDelegate(FLConfirmDelegate())
                    .setDimAmount(0.65F)
                    .create()
                    .show()
            }
            // Only informs: the positive button has no action attached, so it just closes the
            // dialog.
            Codes.USER_AUTH_EXAMING -> {
                QuDialogFragment.Builder(source.fragmentManager)
                    .setTitle("温馨提示")
                    .setMessage("您正处于实名认证中，请在实名认证完成后使用该功能")
                    .setPositiveListener("我知道了")
                    .addDelegate(FLConfirmDelegate())
                    .setDimAmount(0.65F)
                    .create()
                    .show()
            }
            else -> SweetToast.Builder(source.context)
                .addDelegate(StandardDelegate())
                .setText(msg.orEmpty())
                .create()
                .show()
        }
    }

    private fun toUserCentre(context: Context) {
        Router.getInstance().build("user_centre").go(context)
    }

    private fun toStartAuth(context: Context, fragmentManager: FragmentManager) {
        Router.getInstance().build("/auth/person")
            .addInterceptor(AuthInterceptor2(context, fragmentManager))
            .go(context)
    }

    /**
     * Unlike the fallback toast in business, error.msg is passed as it is, without orEmpty.
     */
    private fun showToast(source: Source, error: QuError) {
        SweetToast.Builder(source.context)
            .addDelegate(StandardDelegate())
            .setText(error.msg)
            .create()
            .show()
    }
}
