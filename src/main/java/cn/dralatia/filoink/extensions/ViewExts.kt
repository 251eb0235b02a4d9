/*
 * Adds view helpers for throttled click handling and for inflating a layout under a parent.
 */
package cn.dralatia.filoink.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import cn.dralatia.android.utillib.observeOnMain
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 防抖动的点击动作.
 * @param duration 默认500ms
 */
 fun View.throttleFirstClick(duration: Long = 500, clickListener:()->Unit):Disposable{
    // Passes the first click in each window: with 500 ms, clicks at 0, 200 and 600 ms fire at 0
    // and 600.
    return  clicks()
        .throttleFirst(duration,TimeUnit.MILLISECONDS)
        .observeOnMain()
        .subscribe{
            clickListener()
        }
}

/**
 * 创建一个子View
 */
fun ViewGroup.createChildView(@LayoutRes res:Int,attach:Boolean = false):View{
    // With attach true, inflate returns this parent rather than the new child.
    return LayoutInflater.from(context).inflate(res,this,attach)
}
