/*
 * A Builder collects a source and an intent. Building finds or adds the ProxyFragment under a
 * fixed tag, and goForResult hands the intent to it. An activity source uses its
 * supportFragmentManager and a fragment source uses its childFragmentManager, so each host reuses
 * one proxy.
 */
package cn.dralatia.android.qurouter

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

/**
 * Starts an activity for result through a headless ProxyFragment.
 */
class RxActivityResult private constructor(
  private val source: Any,
  private val intent: Intent
) {
  companion object {
    val TAG = ProxyFragment::class.java.name
  }

  /**
   * This runs during construction, so an unsupported source throws as soon as build() is called.
   */
  private val proxy = createProxy(TAG)

  private val manager: FragmentManager
    get() = when (source) {
      is FragmentActivity -> source.supportFragmentManager
      is Fragment -> source.childFragmentManager
      else -> throw IllegalStateException("unknown source: $source")
    }

  private constructor(builder: Builder) : this(
    source = builder.source,
    intent = builder.intent
  )

  class Builder(
    val source: Any,
    val intent: Intent
  ) {
    fun build() = RxActivityResult(this)
  }

  fun goForResult(): Observable<Intent> = proxy.delegateStartActivityForResult(intent)

  private fun createProxy(tag: String): ProxyFragment {
    var fragment = manager.findFragmentByTag(tag) as? ProxyFragment
    if (fragment == null) {
      fragment = ProxyFragment()
    }
    // commitNow attaches the fragment synchronously, so it is ready before goForResult. A proxy
    // that is already added is reused as it is.
    if (fragment.isAdded.not()) {
      manager.beginTransaction()
        .add(
          fragment,
          tag
        )
        .commitNow()
    }
    return fragment
  }
}
