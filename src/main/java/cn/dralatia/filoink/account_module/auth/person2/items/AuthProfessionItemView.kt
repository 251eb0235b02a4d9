/*
 * Shows a profession row made of a tappable label for the chosen type and a free-text field that
 * is visible only for OTHER. render maps the stored code through ProfessionType.mapper and fills
 * both views. Callers open a picker from getSelectBtn and receive typed text through
 * setInputChangeListener.
 */
package cn.dralatia.filoink.account_module.auth.person2.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.authcode.TextWatcherImpl
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.ProfessionType

import kotlinx.android.synthetic.main.view_profession_select_item.view.*

class AuthProfessionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_profession_select_item, this)

        etProfession.addTextChangedListener(
            TextWatcherImpl {
                // This also fires when render sets the text, because setText triggers text
                // watchers.
                mInputChangeLi?.invoke(this.toString())
            }
        )
    }

    private var mInputChangeLi: ((String) -> Unit)? = null
    fun setInputChangeListener(li: ((String) -> Unit)?) {
        mInputChangeLi = li
    }

    fun getSelectBtn(): View = tvProfession

    fun render(profession: Int?, otherProfession: String?) {
        val professionType = ProfessionType.mapper(profession)
        // The free-text input is only shown for OTHER
        etProfession.ifShow { professionType == ProfessionType.OTHER }
        tvProfession.setText(professionType?.desc ?: "")
        if (professionType == ProfessionType.OTHER) {
            etProfession.setText(otherProfession ?: "")
        } else {
            etProfession.setText(professionType?.desc ?: "")
        }
    }

}
