package cn.dralatia.android.qumvvmlite.source

import android.app.Application
import androidx.lifecycle.LifecycleOwner

/**
 * The host (activity or fragment) a view model is created for.
 */
interface Source {
    fun application(): Application

    fun lifecycleOwner(): LifecycleOwner
}
