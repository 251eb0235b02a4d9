/*
 * Handles a denied runtime-permission request. If the library reports any of the permissions as
 * always denied, a dialog built around the first permission offers to close the current activity
 * or open system settings; otherwise the onDenied callback runs. onResume is handed to the
 * settings flow, and onSysSettingsClick runs right after that flow starts.
 */
package cn.dralatia.filoink.baselib

import cn.dralatia.android.qupermission.Boot
import cn.dralatia.android.qupermission.Source
import cn.dralatia.android.qupermission.hasAlwaysDeniedPermission
import cn.dralatia.android.qupermission.transforme
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.delegate.CommonDelegate

/**
 * Implements the (Source, List<String>) function type, so an instance can be invoked as a plain
 * function with the source and the denied permissions.
 */
class RuntimeDenied(
    private val onDenied: () -> Unit,
    private val onResume: () -> Unit,
    private val onSysSettingsClick: (() -> Unit)? = null
) :
    (Source, List<String>) -> Unit {

    override fun invoke(source: Source, permissions: List<String>) {
        val hasAlwaysDenied = source.hasAlwaysDeniedPermission(permissions)
        if (hasAlwaysDenied) {
            displaySettingsDialog(source, permissions)
        } else {
            onDenied()
        }
    }

    private fun displaySettingsDialog(source: Source, permissions: List<String>) {
        val fragmentManager = source.fragmentManager
        // Only the first permission is named in the title and message; an empty list makes first()
        // throw NoSuchElementException.
        val dialogFragment = QuDialogFragment.Builder(fragmentManager)
            .addDelegate(CommonDelegate())
            .setTitle(
                "请允许获取${
                    permissions.first().transforme()
                }"
            )
            .setMessage(error(permissions.first()))
            .setNegativeListener("关闭") {
                // Closing does not call onDenied; it finishes an activity through
                // QuActivityManager instead.
                close()
            }
            .setPositiveListener("去设置") {
                toSettings(source)
                onSysSettingsClick?.invoke()
            }
            .setDimAmount(0.65f)
            .create()
        dialogFragment.show()
    }

    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

    /**
     * onResume is registered as the resume callback of the settings request before start()
     * launches it.
     */
    private fun toSettings(source: Source) {
        Boot(source)
            .runtime()
            .settings()
            .resume(onResume)
            .start()
    }

    private fun error(permission: String): String {
        return "由于无法获取${permission.transforme()}的权限，不能正常运行，请开启权限后再使用本应用。\n\n" +
                "设置路径：系统设置->「应用管理」->权限"
    }
}
