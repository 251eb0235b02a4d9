/*
 * Gates route navigation on the user's auth state. When AuthDialog reports no successful auth, the
 * request still proceeds, the auth dialog is shown, and copy(null) of the response is returned.
 * When the user is authenticated, only the case-creation path is checked further, against the
 * stored profile's Create_Case authority.
 */
package cn.dralatia.filoink.account_module.widgets

import android.content.Context

import androidx.fragment.app.FragmentManager

import cn.dralatia.android.qurouter.RouteInterceptor
import cn.dralatia.android.qurouter.RouteResponse
import cn.dralatia.filoink.baselib.dto.constants.AuthorityTable
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.dialog.AuthDialog
import cn.dralatia.filoink.evis_module.homepage.dialog.InviteLawyerDialog

import java.lang.ref.SoftReference

class AuthInterceptor2(ctx: Context, fragmentManger: FragmentManager) : RouteInterceptor {

    /**
     * Soft references let the context and fragment manager be reclaimed; a cleared reference
     * yields null, which the unauthenticated branch checks before showing the dialog.
     */
    private val ctxRef = SoftReference(ctx)
    private val fmRef = SoftReference(fragmentManger)

    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val req = chain.request()

        val isAuthSucceed = AuthDialog.isAuthSucceed()
        if (isAuthSucceed) {
            if (req.uri.path == "/lawcase/create") {
                if (!AuthorityTable.hasAuthority(
                        SpfDelight.INSTANCE.state.profile.authoritys,
                        AuthorityTable.Create_Case
                    )
                ) {
                    InviteLawyerDialog.showDialog(ctxRef.get()!!)
                    // The route still proceeds after the invite dialog opens, but its response is
                    // returned as copy(null) rather than as is.
                    return chain.proceed(req).copy(null)
                }
            }
        } else {
            val resp = chain.proceed(req)
            if (fmRef.get() != null && ctxRef.get() != null) {
                AuthDialog.showAuthDialog(fmRef.get()!!, ctxRef.get()!!)
            }
            return resp.copy(null)
        }
        return chain.proceed(req)
    }
}
