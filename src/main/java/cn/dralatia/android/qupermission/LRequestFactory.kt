/*
 * Supplies the runtime with a fresh default-configured LRequest per source.
 */
package cn.dralatia.android.qupermission

internal class LRequestFactory : Runtime.PermissionRequestFactory {
    override fun create(source: Source): PermissionRequest {
        return LRequest(source)
    }
}
