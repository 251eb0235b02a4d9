/*
 * Hosts a screen whose content is the activity_test layout, supplied through BaseActivity.
 */
package cn.dralatia.filoink.test

import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseActivity

class TestActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_test
    }

}
