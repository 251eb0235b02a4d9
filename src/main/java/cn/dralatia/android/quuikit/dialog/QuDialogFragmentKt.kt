/*
 * Declares the extras keys under which the Builder stores the title, message and button texts,
 * plus a TAG string.
 */
@file:JvmName("QuDialogFragmentKt")

package cn.dralatia.android.quuikit.dialog

internal const val EXTRAS_TITLE = "extras_title"
internal const val EXTRAS_MESSAGE = "extras_message"
internal const val EXTRAS_NEGATIVE_TEXT = "extras_negative_text"
internal const val EXTRAS_POSITIVE_TEXT = "extras_positive_text"
private val TAG = QuDialogFragment::class.java.name
