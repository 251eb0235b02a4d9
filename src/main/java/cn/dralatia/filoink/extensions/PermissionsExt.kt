/*
 * Checks runtime permissions: one is granted when checkSelfPermission reports granted, and a list
 * passes only when each entry does.
 */
package cn.dralatia.filoink.extensions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 检查权限相关的扩展
 */

fun Context.checkHasPerMission(p:String):Boolean{
    val hasPermission = ContextCompat.checkSelfPermission(this, p)
    return hasPermission == PackageManager.PERMISSION_GRANTED
}

fun Context.checkHasPermissions(permissions:List<String>):Boolean{
    // Returns false at the first denied entry; an empty list yields true.
    permissions.forEach {
        if(!checkHasPerMission(it)){
            return false
        }
    }
    return true
}
