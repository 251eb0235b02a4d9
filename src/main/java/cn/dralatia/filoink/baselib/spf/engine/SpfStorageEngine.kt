/*
 * Stores the serialized app state as one string, kept in a single property delegated to
 * SpfDelegate, so save overwrites the earlier value.
 */
package cn.dralatia.filoink.baselib.spf.engine

import android.content.Context

import cn.dralatia.android.utillib.SpfDelegate

class SpfStorageEngine(
    context: Context
) : StorageEngine {

    private var _state: String by SpfDelegate(context.applicationContext, "_app_state", "")

    override fun save(data: String) {
        _state = data
    }

    override fun load(): String {
        return _state
    }

}
