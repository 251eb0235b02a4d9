package cn.dralatia.android.qupermission

interface RuntimeOption {
    /**
     * A request for the given runtime permissions.
     */
    fun permission(permissions: List<String>): PermissionRequest

    /**
     * A request that opens this app's system settings page.
     */
    fun settings(): SettingsRequest
}
