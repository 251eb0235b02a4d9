package cn.dralatia.android.qurouter

/**
 * A module's global interceptors, loaded by [RouterProxy.init] as `<Module>InterceptorTable`.
 */
interface InterceptorTable {
    fun register()
}
