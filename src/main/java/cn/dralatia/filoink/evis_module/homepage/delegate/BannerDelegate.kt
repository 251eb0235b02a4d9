/*
 * Shows one banner image as an item in a SweetAdapter list. isForViewType claims State items,
 * onCreateView inflates the banner layout, and onBindHolder loads the State's drawable through
 * Glide, cropped and with rounded corners.
 */
package cn.dralatia.filoink.evis_module.homepage.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DrawableRes

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class BannerDelegate : BaseDelegate() {

    data class State(@DrawableRes val icon: Int) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_homepage_banner, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        // The cast relies on isForViewType having routed only State items to this delegate.
        val state = items[position] as State
        // The 4dp radius is converted to pixels so it follows screen density, and CenterCrop runs
        // first so the corners round the cropped image.
        val options = RequestOptions().transform(CenterCrop(), RoundedCorners(ConvertUtils.dp2px(4f)))
        val iv = holder.getView<ImageView>(com.dralatia.lvtong.R.id.iv_image)
        Glide.with(iv).load(state.icon).apply(options).into(iv)
    }

}
