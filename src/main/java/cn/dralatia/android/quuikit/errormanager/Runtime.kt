/*
 * Builds ErrorRequests for one Source with a fixed default parser order: network, server,
 * internal, then unknown. Each parser is created once per Runtime and shared by every request it
 * makes.
 */
package cn.dralatia.android.quuikit.errormanager

import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser
import cn.dralatia.android.quuikit.errormanager.parser.InternalErrorParser
import cn.dralatia.android.quuikit.errormanager.parser.NetworkErrorParser
import cn.dralatia.android.quuikit.errormanager.parser.ServerErrorParser
import cn.dralatia.android.quuikit.errormanager.parser.UnknownErrorParser

internal class Runtime(
    private val source: Source
) : ErrorOption {

    private val parsers = listOf<ErrorParser>(
        NetworkErrorParser(source),
        ServerErrorParser(source),
        InternalErrorParser(source),
        UnknownErrorParser(source)
    )

    /**
     * The request keeps the empty handler until handler() replaces it.
     */
    override fun error(error: Throwable) = ErrorRequest(parsers, source, error)
}
