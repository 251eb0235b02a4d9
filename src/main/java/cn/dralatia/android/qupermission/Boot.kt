/*
 * Entry option that binds a Source to a runtime permission option.
 */
package cn.dralatia.android.qupermission

internal class Boot(private val source: Source) : Option {
    override fun runtime(): RuntimeOption {
        return Runtime(source)
    }

}
