/*
 * Each exception() call builds a fresh Runtime over the same Source.
 */
package cn.dralatia.android.quuikit.errormanager

class Boot internal constructor(private val source: Source) : Option {
    override fun exception(): ErrorOption {
        return Runtime(source)
    }
}
