package cn.dralatia.android.qupermission

import androidx.lifecycle.LiveData

/**
 * Starts the system screens for a request and reports once each one returns.
 */
interface IProxy {
    /**
     * Opens this app's settings page.
     */
    fun startActivityForResult(): LiveData<*>

    fun requestPermissions(permissions: List<String>): LiveData<*>
}
