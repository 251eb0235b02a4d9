// Working replacement of Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview.builder),
// written from this project's callers: the options of an OptionsPickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(val context: Context, val listener: OnOptionsSelectListener) {
    var isDialog = false; private set
    var decorView: ViewGroup? = null; private set
    var contentTextSize: Int? = null; private set
    var textColorCenter: Int? = null; private set
    var layoutRes = 0; private set
    var customListener: CustomListener? = null; private set

    fun isDialog(isDialog: Boolean) = apply { this.isDialog = isDialog }

    fun setDecorView(decorView: ViewGroup?) = apply { this.decorView = decorView }

    /** In sp. */
    fun setContentTextSize(size: Int) = apply { contentTextSize = size }

    /** NumberPicker shows a fixed number of rows. */
    fun setItemVisibleCount(count: Int) = this

    /** The wheel has no label. */
    fun isCenterLabel(isCenterLabel: Boolean) = this

    /** NumberPicker spaces its rows itself. */
    fun setLineSpacingMultiplier(multiplier: Float) = this

    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }

    fun setLayoutRes(res: Int, listener: CustomListener) = apply { layoutRes = res; customListener = listener }

    fun <T> build() = OptionsPickerView<T>(this)
}
