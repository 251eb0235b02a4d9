/*
 * Shows the outcome of a notarization submission, reading the request result from the view model
 * that this fragment shares with its hosting activity. Only the notarizeReq field is watched, and
 * each change redraws the status icon, message and title and resets the button's click action. A
 * Success shows the success texts and the button closes the activity, while every other Async
 * state (Uninitialized, Loading or Fail) shows the failure texts and the button clears back to the
 * "main" route.
 */
package cn.dralatia.filoink.evis_module.notarize.apply.frag

import android.widget.ImageView
import android.widget.TextView
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.notarize.apply.NotarizeApplyState
import cn.dralatia.filoink.evis_module.notarize.apply.NotarizeApplyVM
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.activityViewModel
import com.ruffian.library.widget.RTextView

class NotarizeResultFrag : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.frag_notarize_result
    }

    /**
     * activityViewModel scopes the instance to the activity, so the result set wherever the
     * submission ran in that activity is visible here.
     */
    private val vm: NotarizeApplyVM by activityViewModel()

    override fun observeVM() {
        vm.selectSubscribe(this, NotarizeApplyState::notarizeReq) {
            // No separate loading branch exists, so a request still in Loading briefly renders as
            // "提交失败" until it resolves.
            if (it is Success) {
                view!!.findViewById<ImageView>(R.id.imStatus).setImageResource(R.drawable.ic_check_circle_succ)
                view!!.findViewById<TextView>(R.id.tvContent).text = "您已成功提交公证申请，工作人员将会在3个工作日内与您取得联系，请您保持联系电话畅通。"
                view!!.findViewById<TextView>(R.id.tvStatus).text = "提交成功"
                view!!.findViewById<RTextView>(R.id.nextBtn).setOnClickListener {
                    activity?.finish()
                }
            } else {
                view!!.findViewById<ImageView>(R.id.imStatus).setImageResource(R.drawable.ic_closecircle_error)
                view!!.findViewById<TextView>(R.id.tvContent).text = "请刷新页面查看证据详情或再次尝试！"
                view!!.findViewById<TextView>(R.id.tvStatus).text = "提交失败"
                view!!.findViewById<RTextView>(R.id.nextBtn).setOnClickListener {
                    QuActivityManager.INSTANCE.clearTop("main", false)
                }
            }

        }
    }
}
