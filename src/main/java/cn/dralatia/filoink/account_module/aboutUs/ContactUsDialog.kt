/*
 * Supplies the content view for a dialog that shows a QR code image the user can save to the
 * gallery. show wraps a new instance in a custom dialog and binds onSaveFinish so that a
 * successful save dismisses the box. It also calls release when the dialog is dismissed. saveImage
 * captures the image as a bitmap, writes it on the IO scheduler, and reports the result with a
 * toast on the main thread. release drops the callback and disposes any save still running, so a
 * dismissed dialog is not called back.
 */
package cn.dralatia.filoink.account_module.aboutUs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.drawToBitmap
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.bitmapUtils.BitmapUtils
import cn.dralatia.filoink.dialog.DialogHelper
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.Utils
import com.kongzue.dialog.v3.CustomDialog
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class ContactUsDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                      defStyleAttr: Int = 0) : QMUIFrameLayout(context, attrs, defStyleAttr) {
    companion object {
        fun show(ctx: Context) {
            ContactUsDialog(ctx).let {
                DialogHelper.showCustomDialog(ctx, it, onBindView = CustomDialog.OnBindView { box, v ->
                    (v as ContactUsDialog).onSaveFinish { box.doDismiss() }
                })?.setOnDismissListener {
                    it.release()
                }
            }
        }
    }

    private var mOnSaveFinish: (() -> Unit)? = null
    private var saveTask: Disposable? = null

    init {
        radius = ConvertUtils.dp2px(10F)
        setBackgroundColor(Color.WHITE)
        View.inflate(context, R.layout.view_dialog_contact_us, this)

        findViewById<TextView>(R.id.saveBtn).throttleFirstClick {
            saveImage()
        }
    }

    fun onSaveFinish(li: () -> Unit) {
        mOnSaveFinish = li
    }

    private fun saveImage() {
        // drawToBitmap runs here on the calling thread, before subscribeOnIO takes effect, because
        // it reads the view; only the gallery write moves to the IO scheduler.
        saveTask = Observable.just(findViewById<ImageView>(R.id.imQrCode).drawToBitmap(Bitmap.Config.ARGB_8888))
            .subscribeOnIO()
            .doOnNext {
                // The file name comes from the current time in milliseconds, so saves made at
                // different moments get different names.
                BitmapUtils.saveImage2Gallery(it, Utils.getApp(), "${System.currentTimeMillis()}.png")
            }.observeOnMain().subscribe({
                context.showToast("保存成功")
                mOnSaveFinish?.invoke()
            }, {
                context.showToast("保存失败")
            })
    }

    fun release() {
        mOnSaveFinish = null
        saveTask?.dispose()
    }
}
