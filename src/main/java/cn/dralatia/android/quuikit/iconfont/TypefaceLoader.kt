/*
 * Loads fonts from app assets at most once per path and keeps them in one process-wide instance,
 * so every icon view reuses the same Typeface object.
 */
package cn.dralatia.android.quuikit.iconfont

import android.content.res.AssetManager
import android.graphics.Typeface

/**
 * 通过 Asset 加载特殊字体
 */
class TypefaceLoader private constructor(assets: AssetManager) {

    private val mAssets: AssetManager = assets
    private val mCache = HashMap<String, Typeface>()

    /**
     * 返回指定路径的 Typeface
     * [path] 字体所在的 asset 中的路径
     */
    fun getTypeface(path: String): Typeface {
        // A missing entry triggers creation, and createFromAsset throws if the asset cannot be
        // read, so nothing is cached for a bad path.
        if (mCache[path] == null) {
            val typeface = Typeface.createFromAsset(mAssets, path)
            mCache[path] = typeface
        }
        return mCache[path] ?: error("can not found typeface with path: $path")
    }

    companion object {
        @Volatile
        private var cachedInstance: TypefaceLoader? = null

        fun instance(assets: AssetManager) : TypefaceLoader {
            // This is double-checked locking. Only the first call's AssetManager is kept, and
            // later calls return that instance whatever they pass.
            return cachedInstance ?: synchronized(this) {
                cachedInstance ?: TypefaceLoader(assets).also { cachedInstance = it }
            }
        }
    }
}
