/*
 * Supplies Runtime with a fresh MRequest that has default callbacks.
 */
package cn.dralatia.android.qupermission

internal class MRequestFactory : Runtime.PermissionRequestFactory {
    override fun create(source: Source): PermissionRequest {
        return MRequest(source)
    }
}
