/*
 * Exposes the lifecycle library's application-aware view model factory under this package,
 * unchanged.
 */
package cn.dralatia.android.qumvvmlite.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModelProvider

class AndroidViewModelFactory(application: Application) : ViewModelProvider.AndroidViewModelFactory(application)
