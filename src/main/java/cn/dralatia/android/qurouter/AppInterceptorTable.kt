/*
 * Adds five global interceptors to the shared Router, in the order written: the LoggerInterceptor
 * of the account, media, top-level and evis packages, then DevelopingInterceptor.
 */
package cn.dralatia.android.qurouter

import cn.dralatia.filoink.DevelopingInterceptor
import cn.dralatia.filoink.account_module.LoggerInterceptor

class AppInterceptorTable : InterceptorTable {

    override fun register() {

        // account
        Router.instance.addGlobalInterceptor(LoggerInterceptor())

        // media
        Router.instance.addGlobalInterceptor(cn.dralatia.filoink.media_module.LoggerInterceptor())

        Router.instance.addGlobalInterceptor(cn.dralatia.filoink.LoggerInterceptor())

        // evis
        Router.instance.addGlobalInterceptor(cn.dralatia.filoink.evis_module.LoggerInterceptor())

        // develop
        Router.instance.addGlobalInterceptor(DevelopingInterceptor())
    }
}
