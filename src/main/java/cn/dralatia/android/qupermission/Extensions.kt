/*
 * Entry points from activities and fragments, and a check flagging any permission whose rationale
 * the source would not show.
 */
package cn.dralatia.android.qupermission

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.permission(): Option = Boot(ActivitySource(this))

fun Fragment.permission(): Option = Boot(FragmentSource(this))

internal fun Source.hasAlwaysDeniedPermission(permissions: List<String>): Boolean {
    return permissions.any { !isShowRationalePermission(it) }
}
