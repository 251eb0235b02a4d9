package cn.dralatia.android.utillib

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

////////////////////////////////////////////////////////////////
// Date Extensions

fun Number.format(
    template: String,
    locale: Locale = Locale.getDefault()
): String = Date(toLong())
    .run { SimpleDateFormat(template, locale).format(this) }
