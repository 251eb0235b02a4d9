/*
 * Builds a styled CharSequence chunk by chunk through a fluent Builder. The Builder holds one
 * pending Params. Each append first flushes that pending chunk into the shared
 * SpannableStringBuilder through update, then starts fresh Params holding the new text. Style
 * setters therefore apply to the most recently appended text. create flushes the last chunk and
 * wraps the builder's text in a QuSpan, whose richTxt returns it.
 */
package cn.dralatia.android.quuikit.richtxt

import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.annotation.ColorInt
import androidx.annotation.Px

class QuSpan private constructor(private val result: SpannableStringBuilder) {
    private constructor(builder: Builder): this(builder.spannableStringBuilder)

    fun richTxt(): CharSequence {
        return result
    }
    
    data class Params(val content: CharSequence = "",
                      val flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                      val strikeThrough: Boolean? = null,
                      @ColorInt val color: Int? = null,
                      @Px val size: Int? = null,
                      val onClick: (() -> Unit)? = null,
                      val bold: Boolean = false,
    )
    
    
    class Builder {
        var params: Params = Params()
        private set

        val spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder()

        fun append(content: CharSequence): Builder {
            // Styles set before the first append are lost, because the flush sees empty content
            // and skips it. For example, append("a").setColor(c).append("b") colors only "a".
            applyLastStyle()
            params = params.copy(content = content)
            return this
        }

        fun setColor(@ColorInt color: Int): Builder {
            params = params.copy(color = color)
            return this
        }

        fun setSize(@Px size: Int): Builder {
            params = params.copy(size = size)
            return this
        }

        fun setStrikeThrough(strikeThrough: Boolean): Builder {
            params = params.copy(strikeThrough = strikeThrough)
            return this
        }

        fun flags(flags: Int): Builder {
            params = params.copy(flags = flags)
            return this
        }

        fun onClick(onClick: () -> Unit): Builder {
            params = params.copy(onClick = onClick)
            return this
        }

        fun bold(): Builder {
            params = params.copy(bold = true)
            return this
        }

        fun create(): QuSpan {
            // Without this flush, the last appended chunk would never reach the text.
            applyLastStyle()
            return QuSpan(spannableStringBuilder)
        }

        private fun applyLastStyle() {
            spannableStringBuilder.update(params)
            params = Params()
        }

    }
}
