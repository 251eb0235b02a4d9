/*
 * Chain step that reports socket-level failures as a Network QuError with one fixed message and
 * forwards every other request unchanged.
 */
package cn.dralatia.android.quuikit.errormanager.parser

import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.RealChain
import cn.dralatia.android.quuikit.errormanager.Source
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class NetworkErrorParser(private val source: Source) : ErrorParser {
    override fun intercept(chain: RealChain) {
        val request = chain.request()
        // A match on any one of these four types is enough. In that case the chain ends here,
        // because the else branch with proceed is skipped.
        if (request.matches(UnknownHostException::class.java) ||
                request.matches(ConnectException::class.java) ||
                request.matches(SocketTimeoutException::class.java) ||
                request.matches(SocketException::class.java)) {
            request.handler.handle(source, QuError.Network("网络超时，请重试"))
        } else chain.proceed(request)
    }
}
