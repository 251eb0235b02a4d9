/*
 * Holds integer codes 5 to 11, one for each forensics and evidence kind.
 */
package cn.dralatia.filoink.baselib.dto.constants

enum class IntegralRules(val type: Int) {
    Web(5),
    Process(6),
    Audio(7),
    Video(8),
    Screen(9),
    Photo(10),
    File(11);
}
