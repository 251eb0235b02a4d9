/*
 * Immutable permission request configured by chained copies; start checks permissions and calls
 * granted with the full list when none is missing, else denied with the missing ones.
 */
package cn.dralatia.android.qupermission

internal data class LRequest(
    val source: Source,
    val permissions: List<String> = emptyList(),
    val rationale: (Source, List<String>, RequestExecutor) -> Unit = { _, _, executor -> executor.execute() },
    val denied: (Source, List<String>) -> Unit = { _, _ -> },
    val granted: (List<String>) -> Unit = { _ -> }
) : PermissionRequest {

    private val checker: PermissionChecker = StandardPermissionChecker()

    override fun permission(permissions: List<String>): PermissionRequest {
        return this.copy(permissions = permissions)
    }

    override fun rationale(block: (source: Source, permissions: List<String>, executor: RequestExecutor) -> Unit): PermissionRequest {
        return this.copy(rationale = block)
    }

    override fun denied(block: (source: Source, permissions: List<String>) -> Unit): PermissionRequest {
        return this.copy(denied = block)
    }

    override fun granted(granted: (List<String>) -> Unit): PermissionRequest {
        return this.copy(granted = granted)
    }

    override fun start() {
        // check permission
        _dispatchResult()
    }

    private fun _dispatchResult() {
        // An empty list counts as fully granted; on failure the denied list is computed again
        // inside onFailed.
        if (getDeniedPermission().isEmpty()) {
            onSucceed()
        } else {
            onFailed()
        }
    }

    private fun onSucceed() {
        // Callback exceptions are printed and swallowed so a faulty handler does not propagate out
        // of start.
        try {
            granted(permissions)
        } catch (any: Throwable) {
            any.printStackTrace()
        }
    }

    private fun onFailed() {
        try {
            denied(source, getDeniedPermission())
        } catch (any: Throwable) {
            any.printStackTrace()
        }
    }

    private fun getDeniedPermission(): List<String> {
        val deniedList = mutableListOf<String>()
        for (p in permissions) {
            // Each permission is checked alone so the result names exactly which ones are missing;
            // e.g. [CAMERA, LOCATION] with only CAMERA held yields [LOCATION].
            if (!checker.hasPermission(source.getContext(), listOf(p))) {
                deniedList.add(p)
            }
        }
        return deniedList.toList()
    }
}
