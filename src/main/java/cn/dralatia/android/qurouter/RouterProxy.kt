/*
 * Loads generated route and interceptor tables for each configured module by reflection, then
 * works as a fluent builder for one request at a time. build starts a new request, with, addFlags
 * and addInterceptor add to it, and go or goForResult turn it into an Intent by calling getIntent.
 * getIntent runs an interceptor chain made of the route's own interceptors, then the global ones,
 * then verification, and finally intent resolution through the matchers. routeRequest and
 * interceptorMap are shared by all these calls, so build must come before the other calls for each
 * navigation.
 */
package cn.dralatia.android.qurouter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.lang.ref.WeakReference

class RouterProxy : IRouter {
  companion object {
    const val PACKAGE_NAME = "cn.dralatia.android.qurouter"
    const val DOT = "."
    const val RAW_URI = "raw_uri"
    const val ROUTE_TABLE = "RouteTable"
    const val INTERCEPTOR_TABLE = "InterceptorTable"
  }

  /**
   * key: route path
   * value: Class
   */
  private val routeTable = HashMap<String, Class<out Any>>()

  /**
   * Global interceptors run for every request, in the order they were added, after that route's
   * own interceptors.
   */
  private val interceptors = ArrayList<RouteInterceptor>()

  /**
   * key: route
   * value: List<Interceptor>
   */
  private val interceptorMap = HashMap<Uri, List<RouteInterceptor>>()

  /**
   * These are handed to IntentInterceptor in this order, DirectMatcher first and then
   * BrowserMatcher.
   */
  private val matchers = listOf(
    DirectMatcher(),
    BrowserMatcher()
  )

  /**
   * Builder calls never change this request in place: each one replaces it with a new copy.
   */
  private var routeRequest = RouteRequest()

  fun init(config: RouterConfig) {
    // With no modules the method returns early, so QuActivityManager is not initialized either.
    if (config.modules.isEmpty()) return

    // For module "user" this loads UserRouteTable and later UserInterceptorTable; if either class
    // is missing, Class.forName throws and init stops part way.
    config.modules.forEach {

      // Register RouteTables from submodule to router
      val clazz = Class.forName(PACKAGE_NAME + DOT + it.capitalize() + ROUTE_TABLE)
      val table = clazz.newInstance() as RouteTable

      table.register()
    }

    // Every route table is registered before any interceptor table is loaded.
    config.modules.forEach {

      // Register InterceptorTable from submodule to router
      val clazz = Class.forName(PACKAGE_NAME + DOT + it.capitalize() + INTERCEPTOR_TABLE)
      val table = clazz.newInstance() as InterceptorTable

      table.register()
    }

    QuActivityManager.INSTANCE.initialize(config.context)
  }

  /**
   * This hands out the backing map itself, so later registrations show up in it.
   */
  override fun routeTable(): Map<String, Class<out Any>> = routeTable

  override fun registerRoute(
    path: String,
    clazz: Class<out Any>
  ): RouterProxy {

    // Registering the same path twice keeps the second class.
    routeTable[path] = clazz
    return this
  }

  override fun addGlobalInterceptor(interceptor: RouteInterceptor): IRouter {
    interceptors.add(interceptor)
    return this
  }

  override fun build(path: String): IRouter {
    // The exact path string is also saved in extras under RAW_URI, so later steps can read it as
    // it was written.
    val uri = Uri.parse(path)
    val extras = Bundle().apply {
      putString(RAW_URI, path)
    }
    // Route interceptors belong to the request being built; a new build drops the previous ones.
    interceptorMap.clear()
    // Each build starts a fresh request holding only uri and extras.
    routeRequest = RouteRequest().copy(
      uri = uri,
      extras = extras
    )
    return this
  }

  override fun with(
    key: String,
    value: Any
  ): IRouter {
    routeRequest = routeRequest.addExtras(
      key = key,
      value = value
    )
    return this
  }

  override fun addFlags(flags: Int): IRouter {
    routeRequest = routeRequest.addFlags(flags)
    return this
  }

  override fun addInterceptor(interceptor: RouteInterceptor): IRouter {
    // Appends this interceptor to those added since build for the current uri.
    val interceptorList = (interceptorMap[routeRequest.uri] ?: emptyList()) + interceptor
    interceptorMap[routeRequest.uri] = interceptorList
    return this
  }

  override fun getIntent(source: Any): Intent? {
    // The source is held weakly, so a pending request does not keep a Context or Fragment alive.
    routeRequest = routeRequest.copy(
      source = WeakReference(source)
    )
    // IntentInterceptor, given the matchers, is placed last, so it runs only if every earlier
    // interceptor proceeds.
    val interceptorList =
      (interceptorMap[routeRequest.uri] ?: emptyList()) +
        interceptors +
        listOf(
          VerifyInterceptor(),
          IntentInterceptor(matchers)
        )
    // The chain starts at index 0. A null intent in the response makes go do nothing and makes
    // goForResult return an empty Observable.
    return RealChain(
      interceptors = interceptorList,
      index = 0,
      request = routeRequest
    ).proceed(routeRequest)
      .intent
  }

  override fun go(context: Context) {
    val intent = getIntent(context)
    intent?.let {
      // Only a FragmentActivity starts the activity without extra flags. Every other context, a
      // plain Activity included, gets FLAG_ACTIVITY_NEW_TASK.
      when (context) {
        is FragmentActivity -> ActivityCompat.startActivity(
          context,
          it,
          null
        )
        else -> {
          it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          ContextCompat.startActivity(
            context,
            it,
            null
          )
        }
      }
    }
  }

  override fun goForResult(context: Context): Observable<Intent> {
    val intent = getIntent(context)
    intent?.let {
      // A result is only supported for a FragmentActivity, because the proxy fragment needs its
      // supportFragmentManager.
      return when (context) {
        is FragmentActivity ->
          RxActivityResult.Builder(
            source = context,
            intent = it
          ).build()
            .goForResult()
        else -> throw IllegalStateException("not support this context :$context")
      }
    }
    return Observable.empty()
  }

  override fun go(fragment: Fragment) {
    val intent = getIntent(fragment)
    intent?.let {
      fragment.startActivity(it)
    }
  }

  override fun goForResult(fragment: Fragment): Observable<Intent> {
    val intent = getIntent(fragment)
    intent?.let {
      // Here the proxy fragment is attached to the fragment's childFragmentManager.
      return RxActivityResult.Builder(
        source = fragment,
        intent = it
      ).build()
        .goForResult()
    }
    return Observable.empty()
  }
}
