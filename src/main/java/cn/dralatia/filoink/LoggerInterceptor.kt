package cn.dralatia.filoink

/**
 * The route logger lives in the evis, account and media modules alike; this name points at the
 * evis one.
 */
typealias LoggerInterceptor = cn.dralatia.filoink.evis_module.LoggerInterceptor
