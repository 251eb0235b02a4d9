/*
 * Request code and the tag used to locate the proxy fragment.
 */
@file:JvmName("ProxyFragmentKt")

package cn.dralatia.android.qupermission

const val REQUEST_CODE = 42
val TAG = ProxyFragment::class.java.simpleName
