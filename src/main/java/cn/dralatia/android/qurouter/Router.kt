/*
 * Holds one lazily created shared RouterProxy that initialize configures, while each Router
 * forwards all IRouter calls to the proxy it is given.
 */
package cn.dralatia.android.qurouter

class Router(routerProxy: IRouter) : IRouter by routerProxy {

  companion object {
    val instance: RouterProxy by lazy { RouterProxy() }

    @JvmName("routerInstance") fun getInstance() = instance

    fun initialize(config: RouterConfig) {
      instance.init(config)
    }
  }
}
