/*
 * Shows a completion screen reached after a submission. `initComponents` sets the app bar title
 * and the two hint texts from fixed strings, and wires the back icon and the confirm button. Back
 * finishes the activity through `QuActivityManager`, while confirm routes to "main" with `pageNum`
 * 1. `initState` and `observeVM` are left empty.
 */
package cn.dralatia.filoink.evis_module.notarize

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.button.UIButton
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar

class NotarizeCompleteActivity : MVVMBaseActivity() {
    override fun provideLayoutId(): Int {
        return R.layout.activity_notarize_complete
    }

    override fun initComponents(savedInstanceState: Bundle?) {
        findViewById<FLAppBar>(R.id.app_bar).setState(IAppbar.State(Icons.ARROW_LEFT, "申请公证"))
        findViewById<FLAppBar>(R.id.app_bar).onBack {
            close()
        }

        findViewById<TextView>(R.id.tv_hint1).text = "提交成功"
        findViewById<TextView>(R.id.tv_hint2).text = "您已成功提交公证申请，工作人员将会在3个工作日内与您取得联系，请您保持联系电话畅通~"
        findViewById<UIButton>(R.id.btn_confirm).setOnClickListener {
            toEvis()
        }

    }

    private fun toEvis() {
        // If "main" resolves to an activity already in the task, `CLEAR_TOP` finishes everything
        // above it, including this screen. `SINGLE_TOP` then hands the intent to that existing
        // instance instead of recreating it.
        Router.instance.build("main")
            .with("pageNum", 1)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .go(this)
    }


    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

    override fun initState(savedInstanceState: Bundle?) {


    }

    override fun observeVM(savedInstanceState: Bundle?) {

    }
}
