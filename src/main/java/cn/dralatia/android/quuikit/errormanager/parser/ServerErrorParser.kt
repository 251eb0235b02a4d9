/*
 * Chain step that turns requests matching Glide's HttpException into a Server QuError; other
 * requests continue down the chain.
 */
package cn.dralatia.android.quuikit.errormanager.parser

import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.RealChain
import cn.dralatia.android.quuikit.errormanager.Source
import com.bumptech.glide.load.HttpException

class ServerErrorParser(private val source: Source) : ErrorParser {
    override fun intercept(chain: RealChain) {
        val request = chain.request()
        // Only Glide's HttpException is checked here, so other HTTP exception classes fall through
        // to later parsers.
        if (request.matches(HttpException::class.java)) {
            request.handler.handle(source, QuError.Server("服务器内部出错"))
        } else chain.proceed(request)
    }
}
