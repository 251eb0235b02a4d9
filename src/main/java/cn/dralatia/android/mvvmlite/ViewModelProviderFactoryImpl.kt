/*
 * Creates view models by reflection, so each view model class needs an accessible no-argument
 * constructor.
 */
package cn.dralatia.android.mvvmlite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelProviderFactoryImpl : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return modelClass.newInstance()
    }
}
