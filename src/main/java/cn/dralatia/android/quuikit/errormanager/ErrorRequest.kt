/*
 * Immutable description of one error dispatch: the ordered parsers, the source, the error and the
 * handler. parser() and handler() return changed copies, and start() runs the parsers as a chain
 * from index 0.
 */
package cn.dralatia.android.quuikit.errormanager

import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser

data class ErrorRequest(
    val parsers: List<ErrorParser> = emptyList(),
    val source: Source,
    val error: Throwable? = null,
    val handler: ErrorParser.OnErrorHandler = ErrorParser.EmptyHandler
) {
    /**
     * Prepends, so the parser added last runs first. For example, parser(A) on [Network, Server,
     * Internal, Unknown] gives [A, Network, Server, Internal, Unknown].
     */
    fun parser(parser: ErrorParser) = copy(parsers = listOf(parser) + parsers)

    fun handler(handler: ErrorParser.OnErrorHandler) = copy(handler = handler)

    fun matches(clazz: Class<*>): Boolean {
        // False when error is null; otherwise true if the error is clazz or a subtype of it.
        return error?.let { clazz.isAssignableFrom(it.javaClass) } ?: false
    }

    fun start() {
        val request = copy() // 每次产生新对象
        // With an empty parser list, proceed throws AssertionError.
        RealChain(parsers, 0, request).proceed(request)
    }
}
