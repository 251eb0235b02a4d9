/*
 * Tests whether the whole string, not a substring, matches a regex.
 */
package cn.dralatia.filoink.extensions

import java.util.regex.Pattern

fun String.isMatchPattern(pattern: String):Boolean{
    return  Pattern.compile(pattern)
        .matcher(this)
        .matches()
}
