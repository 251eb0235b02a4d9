package cn.dralatia.android.qupermission

/**
 * Immutable builder of a permission request; [start] checks, asks if needed and reports.
 */
interface PermissionRequest {
    fun permission(permissions: List<String>): PermissionRequest

    fun rationale(block: (source: Source, permissions: List<String>, executor: RequestExecutor) -> Unit): PermissionRequest

    fun denied(block: (source: Source, permissions: List<String>) -> Unit): PermissionRequest

    fun granted(granted: (List<String>) -> Unit): PermissionRequest

    fun start()
}
