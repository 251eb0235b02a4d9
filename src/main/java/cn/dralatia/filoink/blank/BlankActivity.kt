package cn.dralatia.filoink.blank

import cn.dralatia.filoink.common.BaseActivity

/**
 * The screen behind route "blank": a BaseActivity that keeps the default empty content view.
 */
class BlankActivity : BaseActivity()
