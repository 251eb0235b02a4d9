package cn.dralatia.android.qurouter

import android.app.Application

/**
 * Each module name becomes a generated class name, e.g. "home" gives
 * cn.dralatia.android.qurouter.HomeRouteTable.
 */
data class RouterConfig(
  val context: Application,
  val isDebug: Boolean = true,
  val modules: List<String>
)
