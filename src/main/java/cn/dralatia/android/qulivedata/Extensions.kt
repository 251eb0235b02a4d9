/*
 * Offers map and distinct-until-changed as extension calls on any LiveData, each delegating
 * straight to ReactiveLiveData.
 */
package cn.dralatia.android.qulivedata

import androidx.lifecycle.LiveData

fun <T, R> LiveData<T>.map(mapper: (T) -> R): LiveData<R> = ReactiveLiveData.map(this, mapper)

fun <T> LiveData<T>.distinctUntilChanged(): LiveData<T> = ReactiveLiveData.distinctUntilChanged(this)
