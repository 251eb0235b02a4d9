/*
 * Shows two label and content rows of payment information from one inflated layout. Each row is a
 * view holding tvLabel and tvContent children. render fills in fixed labels and a fixed payer
 * name, and shows restTime followed by a count suffix. init renders once with 3.
 */
package cn.dralatia.filoink.account_module.auth.company.verify.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.dralatia.filoink.R

class OrgVerifyAmountInfoView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_org_verify_amount_item, this)
        render("", "", 3)
    }

    /**
     * The rows share child ids, so each lookup first finds the row and then its child. A null
     * restTime prints as "null" through the string template.
     */
    fun render(branchNameStr : String, bankNumberStr : String, restTime : Long?) {
        findViewById<View>(R.id.bankName).findViewById<TextView>(R.id.tvLabel).text = "打款主体信息"
        findViewById<View>(R.id.bankName).findViewById<TextView>(R.id.tvContent).text = "杭州天谷科技信息有限公司"
        findViewById<View>(R.id.restTimes).findViewById<TextView>(R.id.tvLabel).text = "剩余打款次数"
        findViewById<View>(R.id.restTimes).findViewById<TextView>(R.id.tvContent).text = "${restTime}次"
    }

}
