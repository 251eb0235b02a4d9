/*
 * Backs the notarize order detail screen: getDetail asks the repo for an order's QR code and
 * stores the async result in req, while saveImage writes a bitmap to the gallery on an IO thread
 * and tracks that task in saveTask.
 */
package cn.dralatia.filoink.account_module.notarize.detail

import android.graphics.Bitmap

import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.account_module.notarize.MyNotarizeRepo
import cn.dralatia.filoink.bitmapUtils.BitmapUtils
import cn.dralatia.filoink.common.mvrx.BaseViewModel

import com.blankj.utilcode.util.Utils

import io.reactivex.Observable

class NotarizeOrderDetailVM(state: NotarizeOrderDetailState) : BaseViewModel<NotarizeOrderDetailState>(state) {


    val repo = MyNotarizeRepo()

    fun getDetail(id:Long){
        repo.getQRCode(id).execute {
             copy(req = it)
        }
    }

    fun saveImage(img:Bitmap){
        // The gallery file is named after the current epoch milliseconds plus ".png".
        Observable.just(img).subscribeOnIO().doOnNext { bitmap -> BitmapUtils.saveImage2Gallery(bitmap, Utils.getApp(), "${System.currentTimeMillis()}.png") }.execute {
            copy(saveTask = it)
        }
    }
}
