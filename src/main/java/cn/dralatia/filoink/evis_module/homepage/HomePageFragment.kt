/*
 * A home screen fragment that fills its inflated layout in initWidget. It loads a banner with
 * rounded corners, paints a left-to-right gradient behind the header, and passes the view model,
 * the fragment and the child fragment manager to the evidence card. It also opens the fee dialog
 * on throttled taps. Each time the fragment becomes visible again, it forwards onResume to the
 * same card.
 */
package cn.dralatia.filoink.evis_module.homepage

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.LinearLayout

import cn.dralatia.android.quuikit.imageloader.GlideApp
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.homepage.dialog.FeeTipsDialogView
import cn.dralatia.filoink.evis_module.homepage.widget.EvidenceCardView
import cn.dralatia.filoink.extensions.throttleFirstClick

import com.airbnb.mvrx.fragmentViewModel
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ruffian.library.widget.helper.RBaseHelper

/**
 * 首页
 */
class HomePageFragment : BaseFragment() {

    private val vm: HomePageVM by fragmentViewModel()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_homepage
    }

    override fun observeVM() {
    }

    override fun initWidget() {
        initHeader()
        initCard()
        (requireView().findViewById(R.id.showFeeDetail) as LinearLayout).throttleFirstClick {
            FeeTipsDialogView.showDialog(context)
        }
    }

    private fun initCard() {
        (  requireView().findViewById(R.id.evidenceOptionCard) as EvidenceCardView).init(vm, this, childFragmentManager)
    }


    private fun initHeader() {
        // The dimension resolves to pixels, and RoundedCorners takes that value as an Int, so it
        // is truncated.
        val radius = Utils.getApp().resources.getDimension(R.dimen.app_common_radius_10).toInt()
        GlideApp.with(this)
            .load(R.drawable.ic_home_banner)
            .transform(CenterCrop(), RoundedCorners(radius))
            .into(  requireView().findViewById<ImageView>(R.id.imBanner))

        val colorArray = intArrayOf(
            Color.parseColor("#FF585FDF"),
            Color.parseColor("#FFB388EF"),
        )


        // The helper is built only to apply the gradient background to the header image, and the
        // instance is not kept.
        RBaseHelper(Utils.getApp(),  requireView().findViewById(R.id.imHeaderBG) as ImageView,null).apply {
            // Gradient color
            gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT
            backgroundColorNormalArray = colorArray
        }
    }



    /**
     * This looks the card up again on each call and uses requireView(), so it must only run while
     * the fragment's view exists.
     */
    override fun onSupportVisible() {
        (  requireView().findViewById(R.id.evidenceOptionCard) as EvidenceCardView).onResume()
    }

}
