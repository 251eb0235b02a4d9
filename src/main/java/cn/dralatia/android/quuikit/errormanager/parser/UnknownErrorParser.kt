/*
 * Terminal chain step that reports whatever reaches it as an Unknown QuError and never calls
 * proceed, so no parser placed after it ever runs.
 */
package cn.dralatia.android.quuikit.errormanager.parser

import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.RealChain
import cn.dralatia.android.quuikit.errormanager.Source

class UnknownErrorParser(private val source: Source) : ErrorParser {
    override fun intercept(chain: RealChain) {
        chain.request().handler.handle(source, QuError.Unknown("未知错误"))
    }
}
