/*
 * proceed runs the parser at index and hands it a chain for index + 1. A parser continues the walk
 * by calling proceed on that chain.
 */
package cn.dralatia.android.quuikit.errormanager

import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser

class RealChain(
    private val parsers: List<ErrorParser>,
    private val index: Int,
    private val request: ErrorRequest
) : ErrorParser.Chain {
    override fun proceed(request: ErrorRequest) {
        // Calling proceed past the last parser throws AssertionError.
        if(index >= parsers.size) throw AssertionError()

        val next = RealChain(parsers, index + 1, request)
        parsers[index].intercept(next)
    }

    override fun request(): ErrorRequest = request

}
