/*
 * Chain step that reports NumberFormatException or JSONException requests to the handler as an
 * Internal QuError with a fixed message; any other request goes on to the next step.
 */
package cn.dralatia.android.quuikit.errormanager.parser

import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.RealChain
import cn.dralatia.android.quuikit.errormanager.Source
import org.json.JSONException

class InternalErrorParser(private val source: Source) : ErrorParser {
    override fun intercept(chain: RealChain) {
        val request = chain.request()
        // On a match, proceed is not called, so parsers later in the chain never see this request.
        if (request.matches(NumberFormatException::class.java) ||
                request.matches(JSONException::class.java)) {
            request.handler.handle(source, QuError.Internal("数据解析出错"))
        } else chain.proceed(request)
    }
}
