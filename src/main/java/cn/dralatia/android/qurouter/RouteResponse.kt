package cn.dralatia.android.qurouter

import android.content.Intent

/**
 * Describe the response data from the [RouteInterceptor] matching the route.
 *
 * @param[intent] the intent created to help to find out the destination.
 */
data class RouteResponse(val intent: Intent?)
