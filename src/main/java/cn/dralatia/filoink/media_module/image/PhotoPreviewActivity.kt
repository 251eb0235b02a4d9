/*
 * Shows one image from the intent's "url" extra. initState writes the parsed url into the view
 * model's state. observeVM subscribes to that one field and loads each new value into photo_view
 * with QuImageLoader. The back button finishes the activity through QuActivityManager rather than
 * calling finish() directly.
 */
package cn.dralatia.filoink.media_module.image

import android.os.Bundle
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.imageloader.QuImageLoader
import cn.dralatia.filoink.R
import kotlinx.android.synthetic.main.activity_image_preview.*

class PhotoPreviewActivity : MVVMBaseActivity() {

    private val viewModel by lazy { activityViewModel(this, PhotoPreviewViewModel::class.java) }

    override fun provideLayoutId(): Int {
        return R.layout.activity_image_preview
    }

    override fun initComponents(savedInstanceState: Bundle?) {
        btn_back.setOnClickListener {
            QuActivityManager.INSTANCE.finishActivity()
        }
    }

    override fun initState(savedInstanceState: Bundle?) {
        viewModel.setState {
            copy(url = parse("url"))
        }
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        // Only changes to url reach this callback, so other state updates do not reload the image.
        viewModel.selectSubscribe(this, PhotoPreviewState::url) {
            QuImageLoader.Builder(this)
                .setTarget(photo_view)
                .create()
                .load(it)
        }
    }
}
