/*
 * Error-chain step that catches NetworkError and reports it to the request's handler as
 * QuError.Invalid with the same code and message, which ends the chain there; any other error is
 * passed on with chain.proceed.
 */
package cn.dralatia.filoink.router

import cn.dralatia.android.quclient.NetworkError
import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.RealChain
import cn.dralatia.android.quuikit.errormanager.Source
import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser

class FLCustomErrorParser(private val source: Source) : ErrorParser {

    override fun intercept(chain: RealChain) {
        val request = chain.request()
        val error = request.error
        if (error is NetworkError) {
            request.handler.handle(source, QuError.Invalid(error.code, error.msg))
        } else {
            chain.proceed(request)
        }
    }
}
