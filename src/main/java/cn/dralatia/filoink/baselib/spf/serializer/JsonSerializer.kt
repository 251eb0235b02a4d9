/*
 * Stores and restores AppState as text: encode hands the state to the shared stringify helper, and
 * decode parses it back with Gson, yielding null rather than throwing on bad input.
 */
package cn.dralatia.filoink.baselib.spf.serializer

import cn.dralatia.android.utillib.stringify
import cn.dralatia.filoink.baselib.po.AppState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class JsonSerializer : StateSerializer<AppState> {
    override fun encode(state: AppState): String {
        return stringify(state)
    }

    /**
     * Any parse failure is logged and turned into null, so callers must treat null as an
     * unreadable or corrupt stored state.
     */
    override fun decode(data: String): AppState? {
        return try {
            Gson().fromJson(data, object : TypeToken<AppState>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
