/*
 * Two small View helpers: one replaces the background with a newly configured gradient, the other
 * switches visibility between VISIBLE and GONE.
 */
package cn.dralatia.android.quuikit

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * 以init配置一个新的GradientDrawable并设为背景
 */
internal inline fun View.applyBackground(init: GradientDrawable.() -> Unit) {
    background = GradientDrawable().apply(init)
}

/**
 * 简单对View的visibility进行封装
 */
internal inline fun View.ifShow(predicate: () -> Boolean) {
    visibility = if (predicate()) View.VISIBLE else View.GONE
}
