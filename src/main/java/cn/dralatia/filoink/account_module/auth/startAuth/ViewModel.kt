/*
 * Seeds the screen's state once, at construction, with the fixed list of items the ViewDelegate
 * renders: an app bar with a back arrow and title, the auth-type choice, and a tip, separated by
 * spacers. Nothing else here changes state.
 */
package cn.dralatia.filoink.account_module.auth.startAuth

import android.app.Application
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.quuikit.sweetadapter.buildin.Space
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.delegates.AppBarDelegate

class ViewModel(application: Application) :
    BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State()) {
    init {
        // setState gets the current state and keeps the returned copy, so only items is replaced.
        setState {
            it.copy(
                items = listOf(
                    AppBarDelegate.State(
                        IAppbar.State(
                            Icons.ARROW_LEFT,
                            title = "实名认证"
                        )
                    ),
                    Space.State(19, 0),
                    AuthTypeDelegate.State(),
                    Space.State(15, 0),
                    TipDelegate.State(
                        content = "温馨提示：通过认证后即可使用示例平台相关区块链存取证服务。请注意，一个账号只能认证一种用户类型且不可变更，请妥善选择。"
                    )
                )
            )
        }
    }
}
