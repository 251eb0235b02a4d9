package cn.dralatia.filoink.common.mvrx

import com.airbnb.mvrx.BaseMvRxFragment

/**
 * An MvRx fragment for subclasses that bind their views themselves, so invalidate does nothing
 * unless overridden.
 */
abstract class MVRXWrapperFragment : BaseMvRxFragment() {
    override fun invalidate() {}
}
