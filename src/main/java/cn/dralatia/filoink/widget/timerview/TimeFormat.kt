package cn.dralatia.filoink.widget.timerview

/**
 * Formats a count of seconds as HH:MM:SS; hours keep counting past 24.
 */
object TimeFormat {
    fun Long2HHMMSS(seconds: Long): String =
        String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
