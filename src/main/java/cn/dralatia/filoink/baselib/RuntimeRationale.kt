/*
 * Shows a rationale dialog before a runtime permission is requested, naming only the first
 * permission. The negative button cancels the pending request through the executor, and the
 * positive button continues it.
 */
package cn.dralatia.filoink.baselib

import android.Manifest

import cn.dralatia.android.qupermission.RequestExecutor
import cn.dralatia.android.qupermission.Source
import cn.dralatia.android.qupermission.transforme
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.delegate.CommonDelegate

class RuntimeRationale : (Source, List<String>, RequestExecutor) -> Unit {

    override fun invoke(source: Source, permissions: List<String>, executor: RequestExecutor) {
        val fragmentManager = source.fragmentManager
        // As in RuntimeDenied, an empty permission list makes first() throw.
        val dialogFragment = QuDialogFragment.Builder(fragmentManager)
            .addDelegate(CommonDelegate())
            .setTitle(
                "请允许获取${
                    permissions.first().transforme()
                }"
            )
            .setMessage(reason(permissions.first()))
            .setNegativeListener("取消") {
                executor.cancel()
            }
            .setPositiveListener("确定") {
                executor.execute()
            }
            .setDimAmount(0.65f)
            .create()
        dialogFragment.show()
    }

    /**
     * Known permissions get a specific explanation; any other permission falls back to a generic
     * message, which is also what a list whose first entry is unknown shows.
     */
    private fun reason(permission: String): String {
        return when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "我们需要获取存储空间，为您存储个人信息；否则您将无法正常使用应用"
            Manifest.permission.READ_PHONE_STATE -> "我们需要获设备信息，为您进行设备识别；否则您将无法正常使用应用"
            Manifest.permission.ACCESS_FINE_LOCATION -> "我们需要获地理位置信息；否则您将无法正常使用应用"
            else -> "为确保应用的正常使用，请打开以下权限。"
        }
    }
}
