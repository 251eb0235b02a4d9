/*
 * Pill-shaped status tag whose text and border share one colour over a separate background colour.
 * Each preset method passes fixed colours and a label to render, which applies them through the
 * RTextView helper.
 */
package cn.dralatia.filoink.account_module.order.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.blankj.utilcode.util.ConvertUtils
import com.ruffian.library.widget.RTextView

/**
@描述: 列状态view
 */
class TagView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : RTextView(context, attributeSet) {
    init {
        // Only horizontal padding is set, so the height comes from the text and the layout.
        val pad = ConvertUtils.dp2px(8f)
        setPadding(pad, 0, pad, 0)
    }

    /**
     * A plain float given to setTextSize, which reads a single float argument as sp.
     */
    private var defTextSize = 14f//sp
    private var defCornRadius = ConvertUtils.dp2px(50f)
    private val defBorderWidth = ConvertUtils.dp2px(1f)


    /**
     * Every style value is set on each call, so a reused view that switches between states keeps
     * nothing from its previous one.
     */
    fun render(borderColor: Int, bgColor: Int, content: String) {
        val helper = getHelper()
        helper.setBorderColorNormal(borderColor)
        setTextSize(defTextSize)
        text = content
        helper.apply {
            setTextColorNormal(borderColor)
            setBackgroundColorNormal(bgColor)
            setBorderWidthNormal(defBorderWidth)
            setCornerRadius(defCornRadius)
        }
    }

    //等待支付   字体  #006BFF       大面积  #14006BFF
    fun renderPaying(){
        render(Color.parseColor("#006BFF"), Color.parseColor("#14006BFF"), "待充值")
    }

    //充值成功   字体  #44B300       大面积  #1444B300
    fun renderSucc(){
        render(Color.parseColor("#44B300"), Color.parseColor("#1444B300"), "充值成功")
    }


    //支付关闭     灰色字体 #40110733 , 灰色大面积 #14110733

    fun renderClose(){
        render(Color.parseColor("#40110733"), Color.parseColor("#14110733"), "已关闭")
    }

}
