/*
 * Settings request whose start observes a proxy fragment's result under the source's lifecycle and
 * runs the resume callback on each emission.
 */
package cn.dralatia.android.qupermission

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

internal data class AllRequest(
    val source: Source,
    val onResume: () -> Unit = {}
) : SettingsRequest {
    // Runs for every instance, copies included; an existing tagged fragment is reused, otherwise
    // one is added with commitNow so the lookup finds it at once.
    private val iProxy: IProxy = createProxy(source.getFragmentManager(), TAG)

    override fun resume(block: () -> Unit): SettingsRequest {
        return this.copy(onResume = block)
    }

    override fun start() {
        iProxy.startActivityForResult().observe(source.getLifecycleOwner(), Observer {
            onResume()
        })
    }

    private fun createProxy(manager: FragmentManager, tag: String): IProxy {
        if (getProxy(manager, tag) == null) {
            manager.beginTransaction()
                .add(ProxyFragment(), TAG)
                .commitNow()
        }
        return getProxy(manager, tag) ?: throw IllegalStateException("can not found proxy fragment")
    }

    private fun getProxy(manager: FragmentManager, tag: String): IProxy? = manager.findFragmentByTag(tag) as? IProxy
}
