/*
 * Crops the image named by the "uri" extra and hands the result back to the caller. initState
 * loads that image into crop_image_view. Confirm asks the view model to crop and save it.
 * observeVM listens on cropRequest and finishes with RESULT_OK, putting the delivered file in the
 * "crop_image" extra. Cancel and back both finish with RESULT_CANCELED and add no extras, so
 * callers should read "crop_image" only on RESULT_OK.
 */
package cn.dralatia.filoink.media_module.imageCrop

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.qurouter.setResultThenFinish
import cn.dralatia.filoink.R
import kotlinx.android.synthetic.main.activity_image_crop.*

class ImageCropActivity : MVVMBaseActivity() {

    private val viewModel by lazy { activityViewModel(this, ImageCropViewModel::class.java) }

    private var uri = Uri.EMPTY

    override fun provideLayoutId(): Int {
        return R.layout.activity_image_crop
    }


    override fun initComponents(savedInstanceState: Bundle?) {
        btn_cancel.setOnClickListener {
            setResultThenFinish(Activity.RESULT_CANCELED) {}
        }
        btn_confirm.setOnClickListener {
            viewModel.cropImage(crop_image_view)
        }
    }

    override fun initState(savedInstanceState: Bundle?) {
        crop_image_view.setImageUriAsync(intent.parse("uri"))
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        // The value given to this callback is what the caller receives as "crop_image", so it must
        // stay something putExtra accepts.
        viewModel.asyncSubscribe(this, ImageCropState::cropRequest, {
            setResultThenFinish(Activity.RESULT_OK) {
                this.putExtra("crop_image", it)
            }
        })
    }

    // This is overridden so that back gives the same RESULT_CANCELED result as the cancel button.
    override fun onBackPressed() {
        setResultThenFinish(Activity.RESULT_CANCELED) {}
    }
}
