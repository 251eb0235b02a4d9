package cn.dralatia.android.qurouter

/**
 * A module's routes, loaded by [RouterProxy.init] as `<Module>RouteTable`.
 */
interface RouteTable {
    fun register()
}
