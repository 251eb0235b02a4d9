/*
 * Shows one notarization order, fetched by the id passed in the launching intent. initWidget
 * requests the detail from the view model and wires the save button. observeVM shows the order
 * number and decodes the base64 QR code into the image view when the request succeeds. Saving
 * takes a bitmap of that view and gives it to the view model.
 */
package cn.dralatia.filoink.account_module.notarize.detail

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.drawToBitmap
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isSuccess
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.widget.appbar.FLAppBar2
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MvRxViewModelProvider
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.lifecycleAwareLazy
import com.blankj.utilcode.util.EncodeUtils
import com.bumptech.glide.Glide
import io.reactivex.Observable

class NotarizeOrderDetailActivity : BaseActivity() {
    companion object {
        const val PATH = "notarize/order/detail"
        const val ARG_ID = "arg_id"
        /**
         * Builds the route to this screen and passes the order id under ARG_ID, which initWidget
         * reads back.
         */
        fun route(id: Long): IRouter {
            return Router.getInstance().build(PATH)
                .with(ARG_ID, id)
        }
    }

    /**
     * The view model is created on first use. Its arguments come from the "mvrx:arg" extra, which
     * may be absent, so it can receive null.
     */
    private val vm: NotarizeOrderDetailVM by lifecycleAwareLazy(this) {
        MvRxViewModelProvider.get(
            NotarizeOrderDetailVM::class.java,
            NotarizeOrderDetailState::class.java,
            ActivityViewModelContext(this, intent.extras?.get("mvrx:arg")),
            NotarizeOrderDetailVM::class.java.name
        )
    }

    override fun getLayoutRes() = R.layout.activity_handle_procedures

    @SuppressLint("CheckResult")
    override fun initWidget() {
        super.initWidget()
        findViewById<FLAppBar2>(R.id.app_bar).setTitle("公证手续办理")
        findViewById<FLAppBar2>(R.id.app_bar).onBackClick { finish() }
        // Reads the id that route put into the intent; the detail is requested once, when the
        // widgets are set up.
        val id: Long = parse(ARG_ID)
        vm.getDetail(id)
        findViewById<View>(R.id.saveBtn).throttleFirstClick {
            val iv = findViewById<ImageView>(R.id.imQrCode)
            // Captures what the view draws at click time, at its current size, so the saved
            // picture matches the screen.
            val bitmap = iv.drawToBitmap(Bitmap.Config.ARGB_8888)
            vm.saveImage(bitmap)
        }
    }

    override fun observeVM() {
        // UniqueOnly delivers each saveTask value once, even when the subscription is renewed, so
        // the toast does not repeat.
        vm.selectSubscribe(this, NotarizeOrderDetailState::saveTask, UniqueOnly("saveTask")) {
            it.isSuccess {
                showToast("保存成功")
            }
        }
        vm.selectSubscribe(this, NotarizeOrderDetailState::req, UniqueOnly("req")) {
            it.isSuccess {
                findViewById<TextView>(R.id.tvOrderNo).text = it.orderNo
                // runCatching only covers building and subscribing the chain; the decoding runs
                // later on the IO scheduler.
                kotlin.runCatching {
                    renderImage(it.qrcodeAddress)
                }.onFailure {
                    it.printStackTrace()
                }
            }
            it.isFail {
                handleCommonError(it)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun renderImage(qrcodeAddress: String) {
        // The single value only starts the chain: decoding runs off the main thread, and the bytes
        // go to Glide on the main thread.
        Observable.just(1).subscribeOnIO().map {
            EncodeUtils.base64Decode(qrcodeAddress)
        }.observeOnMain().doOnNext {
            Glide.with(this)
                .load(it)
                .into(findViewById<ImageView>(R.id.imQrCode))
        }
            .subscribe()
    }
}
