/*
 * Chooses what the back action does: with nothing entered it finishes the current activity at
 * once, otherwise a confirmation dialog finishes it only from its confirm callback.
 */
package cn.dralatia.filoink.account_module.auth.personal

import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.dialog.createCommonDialog

// Leaves at once when nothing was entered, otherwise asks for confirmation first.
internal class OnBackStateHandler(private val owner: ViewDelegate) : (ViewDelegate.State) -> Unit {
    override fun invoke(state: ViewDelegate.State) {
        if (state.isEmpty()) {
            QuActivityManager.INSTANCE.finishActivity()
            return
        }
        owner.activity.createCommonDialog("确认退出", "请注意，确认退出后，已填写内容将不被保留") {
            QuActivityManager.INSTANCE.finishActivity()
        }.show()
    }
}
