/*
 * Builds derived LiveData streams: map hands off to the AndroidX Transformations helper, while
 * distinctUntilChanged turns a key function into a stateful predicate that filter applies,
 * relaying only accepted source values through a MediatorLiveData.
 */
package cn.dralatia.android.qulivedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations

object ReactiveLiveData {

    /**
     * transform a LiveData to @{LiveData<R>}.
     */
    fun <T, R> map(source: LiveData<T>, func: (T) -> R): LiveData<R> {
        return Transformations.map(source, func)
    }

    fun <T> distinctUntilChanged(source: LiveData<T>): LiveData<T> {
        // Each value serves as its own key, so equality between consecutive values decides what
        // passes.
        return distinctUntilChanged(source) { it }
    }

    /**
     * Passes a value on only when the key selected by [func] differs from the previous one.
     */
    private fun <T, R> distinctUntilChanged(source: LiveData<T>, func: (T) -> R): LiveData<T> {
        // A fresh object equals no other value, so the first emission always passes; for example,
        // source values 1, 1, 2 come out as 1, 2.
        var previousKey: Any? = Any()
        val predicate: (T) -> Boolean = {
            val key = func(it)
            if (previousKey != key) {
                previousKey = key
                true
            } else {
                false
            }
        }
        return filter(source, predicate)
    }

    private fun <T> filter(source: LiveData<T>, predicate: (T) -> Boolean): LiveData<T> {
        val data = MediatorLiveData<T>()

        data.addSource(source, object : Observer<T> {
            override fun onChanged(it: T) {
                if (predicate(it)) {
                    // Setting value needs the main thread, which is where LiveData delivers the
                    // source's values to this observer.
                    data.value = it
                }
            }

        })
        return data
    }
}
