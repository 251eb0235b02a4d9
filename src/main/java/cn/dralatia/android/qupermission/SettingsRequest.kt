package cn.dralatia.android.qupermission

/**
 * Opens the app's settings page; [resume] runs when the user comes back.
 */
interface SettingsRequest {
    fun resume(block: () -> Unit): SettingsRequest

    fun start()
}
