/*
 * Feeds code-entry views to an AuthCodeWidget, using one delegate to create and bind them. Set it
 * up with addDelegate and onComplete, then call initialize. initialize copies the callback to the
 * widget and attaches this adapter, which starts rendering. A callback set after initialize never
 * reaches the widget.
 */
package cn.dralatia.android.quuikit.authcode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.QuUICachedAdapter

class AuthCodeAdapter(private val target: AuthCodeWidget, private var items: List<Int>) :
    QuUICachedAdapter<Int>() {
    private var onComplete: (String.() -> Unit)? = null
    private val bindMap = mutableListOf<BaseDelegate>()
    override fun onBindView(view: View, data: Int) {
        // first() throws if no delegate was added, so addDelegate must run before initialize.
        bindMap.first().onBindView(view, data)
    }

    override fun itemCount(): Int = items.size

    override fun onCreateView(parent: ViewGroup, position: Int): View {
        val delegate = bindMap.first()
        return delegate.onCreateView(
            LayoutInflater.from(parent.context),
            parent,
            position
        ).apply {
            delegate.onViewCreated(this)
        }
    }

    fun getItem(position: Int): Int {
        return items[position]
    }

    fun update(data: List<Int>) {
        items = data
        // Notifying makes the attached widget re-render to the new item count.
        notifyDataSetChanged()
    }

    fun addDelegate(delegate: BaseDelegate): AuthCodeAdapter {
        // A second delegate is rejected, so bindMap holds at most one entry.
        if (bindMap.isNotEmpty()) throw IllegalStateException("only support single delegate")
        bindMap.add(delegate)
        return this
    }

    fun onComplete(block: String.() -> Unit): AuthCodeAdapter {
        onComplete = block
        return this
    }

    fun initialize(): AuthCodeAdapter {
        target.onComplete(onComplete)
        target.setAdapter(this)
        return this
    }
}
