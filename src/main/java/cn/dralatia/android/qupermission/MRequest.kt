/*
 * Models one permission request as an immutable value: the builder methods return copies with new
 * callbacks, and start() runs the flow. start() checks which permissions are still missing and may
 * hand this object to the rationale callback as its RequestExecutor. The system request goes
 * through a proxy fragment attached to the source's FragmentManager and is observed on the
 * source's lifecycle owner. Every path ends in _dispatchResult, which calls granted or denied.
 */
package cn.dralatia.android.qupermission

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

internal data class MRequest constructor(
        val source: Source,
        val permissions: List<String> = emptyList(),
        val rationale: (Source, List<String>, RequestExecutor) -> Unit = { _, _, executor -> executor.execute() },
        val denied: (Source, List<String>) -> Unit = { _, _ -> },
        val granted: (List<String>) -> Unit = { _ -> }
) : PermissionRequest, RequestExecutor {

    private val checker: PermissionChecker = StandardPermissionChecker()
    // Runs for each instance, including every copy, but a fragment already registered under TAG is
    // reused, so only the first instance adds one.
    private val iProxy = createProxy(source.fragmentManager, TAG)

    override fun permission(permissions: List<String>): PermissionRequest = copy(permissions = permissions)

    override fun rationale(block: (Source, List<String>, RequestExecutor) -> Unit): PermissionRequest = copy(rationale = block)

    override fun denied(block: (Source, List<String>) -> Unit): PermissionRequest = copy(denied = block)

    override fun granted(granted: (List<String>) -> Unit): PermissionRequest = copy(granted = granted)

    override fun start() {
        if (getDeniedPermission().isNotEmpty()) {
            // The check covers all requested permissions, while the callback gets only the denied
            // ones; it must call execute or cancel, or nothing is reported.
            if (shouldShowRequestPermissionRationale(source, permissions)) {
                rationale.invoke(source, getDeniedPermission(), this)
            } else {
                execute()
            }
        } else {
            // Nothing is missing, so granted runs without asking the system.
            _dispatchResult()
        }
    }

    /**
     * execute request
     */
    override fun execute() {
        // The emitted value is ignored; the outcome is recomputed from the checker when the proxy
        // reports back.
        iProxy.requestPermissions(permissions).observe(source.lifecycleOwner, Observer { _dispatchResult() })
    }

    override fun cancel() {
        // Cancelling still reports an outcome, which ends in denied while anything is still
        // missing.
        _dispatchResult()
    }

    private fun _dispatchResult() {
        if (getDeniedPermission().isEmpty()) {
            onSucceed()
        } else {
            onFailed()
        }
    }

    private fun onSucceed() {
        // Exceptions from the callback are printed and not rethrown into the observer or start().
        try {
            granted.invoke(permissions)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onFailed() {
        try {
            denied.invoke(source, getDeniedPermission())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun createProxy(manager: FragmentManager, tag: String): IProxy {
        if (getProxy(manager, tag) == null) {
            // commitNow makes the fragment findable by tag at once, which the lookup below relies
            // on.
            manager.beginTransaction()
                    .add(ProxyFragment(), TAG)
                    .commitNow()
        }

        return getProxy(manager, tag) ?: throw IllegalStateException("can not found proxy fragment")
    }

    private fun getProxy(manager: FragmentManager, tag: String): IProxy? {
        val fragment = manager.findFragmentByTag(tag)
        // A fragment under the tag that does not implement IProxy counts as absent.
        return fragment as? IProxy
    }

    private fun getDeniedPermission(): List<String> {
        return permissions.filter {
            // Each permission is checked alone, so [CAMERA, RECORD_AUDIO] with only CAMERA held
            // gives [RECORD_AUDIO]; an empty list gives empty, treated as granted.
            !checker.hasPermission(source.context, listOf(it))
        }
    }

    private fun shouldShowRequestPermissionRationale(source: Source, permissions: List<String>): Boolean {
        return permissions.filter {
            source.isShowRationalePermission(it)
        }.isNotEmpty()
    }

}
