/*
 * Public picker that attaches a headless ProxyFragment to the source's fragment manager during
 * construction. It forwards each MediaType request to that fragment and returns an Observable of
 * the chosen Uri.
 */
package cn.dralatia.android.quimagepicker

import android.content.ContentValues

private val TAG = ProxyFragment::class.java.name

class QuImagePicker private constructor(private val source: Source, private val mimeType: List<String>) : IImagePicker {

  class Builder(val source: Source) {
    /**
     * Default used when setMimeType is never called.
     */
    var mimeType: List<String> = listOf("image/*")
      private set

    fun setMimeType(mimeType: List<String>): Builder {
      this.mimeType = mimeType
      return this
    }

    fun build() = QuImagePicker(this)
  }

  private constructor(builder: Builder) : this(builder.source, builder.mimeType)

  private val proxy = createProxy()

  private fun createProxy(): Proxy {
    val fragmentManager = source.fragmentManager
    // Reuses a proxy already added under the same tag, so pickers on one host share one fragment.
    val fragment = (fragmentManager.findFragmentByTag(ContentValues.TAG) as? ProxyFragment) ?: ProxyFragment()
    if (!fragment.isAdded) {
      fragmentManager
          .beginTransaction()
          .add(fragment, ContentValues.TAG)
          .commitNow()
    }
    return fragment
  }

  override fun goForResult(mediaType: MediaType) = when (mediaType) {
    is MediaType.Camera -> proxy.startCameraForResult(mediaType)
    is MediaType.FrontCamera -> proxy.startCameraForResult(mediaType)
    is MediaType.Gallery -> proxy.startGalleryForResult(mediaType, mimeType)
  }
}
