package cn.dralatia.android.qupermission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

interface PermissionChecker {
    /**
     * True when every permission in the list is granted.
     */
    fun hasPermission(context: Context, permissions: List<String>): Boolean
}

/**
 * Asks the system; before API 23 (M) runtime permissions are granted at install.
 */
class StandardPermissionChecker : PermissionChecker {
    override fun hasPermission(context: Context, permissions: List<String>): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
