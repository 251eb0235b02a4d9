/*
 * Frame layout that replaces its top padding with the status bar height at construction, so its
 * children start below the status bar.
 */
package cn.dralatia.filoink.widget.statusbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class StatusBarWrapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var statusBarHeight: Int = -1

    init {
        if (statusBarHeight < 0) {
            statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(context)
            // Left padding is forced to zero while right and bottom keep their values.
            setPadding(0, statusBarHeight, paddingRight, paddingBottom)
        }
    }
}
