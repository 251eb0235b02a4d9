/*
 * Builds requests for one Source: permission() takes a fresh request from the factory and sets its
 * list, and settings() returns an AllRequest.
 */
package cn.dralatia.android.qupermission

import android.os.Build

internal class Runtime(private val source: Source) : RuntimeOption {
    interface PermissionRequestFactory {
        fun create(source: Source): PermissionRequest
    }

    private val factory = createFactory()

    /**
     * Each call creates a new request, so separate calls share no callbacks.
     */
    override fun permission(permissions: List<String>): PermissionRequest {
        return factory.create(source).permission(permissions)
    }

    override fun settings(): SettingsRequest {
        return AllRequest(source)
    }

    private fun createFactory(): PermissionRequestFactory {
        return if (Build.VERSION.SDK_INT >= 23)
            MRequestFactory()
        else MRequestFactory()
    }
}
