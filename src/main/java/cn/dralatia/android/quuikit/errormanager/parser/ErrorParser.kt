/*
 * Contract for chain-of-responsibility error parsing. An implementation reads the request from a
 * RealChain, then either reports a QuError to the request's handler or passes the request on with
 * proceed.
 */
package cn.dralatia.android.quuikit.errormanager.parser

import cn.dralatia.android.quuikit.errormanager.ErrorRequest
import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.RealChain
import cn.dralatia.android.quuikit.errormanager.Source

interface ErrorParser {

    fun intercept(chain: RealChain)

    interface OnErrorHandler {

        fun handle(source: Source, error: QuError)
    }

    /**
     * Handler that ignores every error it receives.
     */
    object EmptyHandler : OnErrorHandler {
        override fun handle(source: Source, error: QuError) {}
    }

    interface Chain {

        fun request(): ErrorRequest

        fun proceed(request: ErrorRequest)
    }
}
