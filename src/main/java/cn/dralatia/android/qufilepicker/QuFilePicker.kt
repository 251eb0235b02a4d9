/*
 * Builds a picker that attaches one tagged proxy fragment to the source's fragment manager at
 * construction and forwards each goForResult call to it. The builder holds the source and MIME
 * list; construction commits the proxy synchronously with commitNow.
 */
package cn.dralatia.android.qufilepicker

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

/**
 * One tag per fragment manager, so pickers built on the same source reuse the existing proxy.
 */
private val TAG = ProxyFragment::class.java.name

/**
 * A wrapper of Intent.ACTION_OPEN_DOCUMENT.
 */
class QuFilePicker private constructor(
    private val source: Source,
    private val mimeType: List<String>
) : IFilePicker {

    private constructor(builder: Builder) : this(builder.source, builder.mimeType)

    /**
     * Created during construction, so building a picker already changes the fragment manager.
     */
    private val proxy = createProxy()

    override fun goForResult(): Observable<Uri> {
        return proxy.startDocumentForResult(mimeType)
    }

    private fun createProxy(): Proxy {
        val manager = source.getFragmentManager()
        // A fragment under this tag that is not a ProxyFragment is ignored and a new proxy is
        // made.
        val proxy = manager.findFragmentByTag(TAG) as? ProxyFragment ?: ProxyFragment()
        if (proxy.isAdded.not()) {
            manager.beginTransaction().add(proxy, TAG).commitNow()
        }
        return proxy
    }

    /**
     * A builder of [QuFilePicker].
     */
    class Builder internal constructor(val source: Source) {

        /**
         * Used when setMimeType is never called.
         */
        var mimeType: List<String> = listOf("image/*", "video/mp4")
            private set

        fun setMimeType(mimeType: List<String>): Builder {
            this.mimeType = mimeType
            return this
        }

        fun build(): QuFilePicker {
            return QuFilePicker(this)
        }
    }
}
