/*
 * A horizontal row of one-character EditTexts for typing a code, driven by an AuthCodeAdapter.
 * Each adapter change re-renders the row: surplus boxes go back to the adapter's pool, missing
 * ones are fetched and wired, then all boxes are bound. Typing moves focus to the first empty box.
 * Once every box is filled, the joined text goes to the completion callback and the row is
 * cleared. Delete steps backwards.
 */
package cn.dralatia.android.quuikit.authcode

import android.content.Context
import android.database.DataSetObserver
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import cn.dralatia.android.quuikit.dp2px

class AuthCodeWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var adapter: AuthCodeAdapter? = null
    private var onComplete: (String.() -> Unit)? = null
    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() {
            render()
        }
    }
    /**
     * A change that leaves a box empty, including each clear done by reset, returns here, so reset
     * does not re-enter commit.
     */
    private val textWatcher = TextWatcherImpl {
        if (this.isEmpty()) {
            return@TextWatcherImpl
        }
        inputFocus()
        commit()
    }
    private val onKeyListener = OnKeyListenerAdapter {
        delFocus(it)
    }

    init {
        orientation = HORIZONTAL
        showDividers = SHOW_DIVIDER_MIDDLE
        // A 10dp-wide, zero-height drawable gives the gap between neighbouring boxes.
        dividerDrawable = GradientDrawable().apply {
            setSize(context.dp2px(10), 0)
        }
    }

    fun setAdapter(adapter: AuthCodeAdapter) {
        // Detaching from the old adapter stops its changes from re-rendering this widget; the
        // final notify triggers the first render.
        this.adapter?.unregisterDataSetObserver(dataObserver)
        this.adapter = adapter
        this.adapter!!.registerDataSetObserver(dataObserver)
        this.adapter!!.notifyDataSetChanged()
    }

    fun getAdapter() =
        adapter ?: throw IllegalStateException("you must set adapter first")

    fun onComplete(block: (String.() -> Unit)?) {
        onComplete = block
    }

    private fun render() {
        val adapter = this.adapter ?: return
        val itemCount = adapter.itemCount()
        // Example: 6 children and 4 items removes the last 2; 4 children and 6 items appends views
        // for positions 4 and 5.
        if (childCount > itemCount) {
            detach(childCount - itemCount)
        } else {
            val start = childCount
            var index = start
            while (index < itemCount) {
                // addEditText casts to EditText, so every view the delegate creates must be an
                // EditText.
                addEditText(adapter.getView(this, index), index)
                index++
            }
        }
        for (i in 0 until itemCount) {
            adapter.onBindView(getChildAt(i), adapter.getItem(i))
        }
        invalidate()
        requestLayout()
    }

    private fun detach(count: Int) {
        var c = 0
        var index = childCount
        while (index-- > 0 && c++ < count) {
            val view = getChildAt(index)
            adapter?.cache(view)
            removeView(view)
        }
    }

    private fun addEditText(view: View, index: Int) {
        (view as EditText).apply {
            // The tag records the box's position and is what delFocus matches against.
            tag = index
            addTextChangedListener(textWatcher)
            setOnKeyListener(onKeyListener)
            // Each box accepts at most one character.
            filters = arrayOf(InputFilter.LengthFilter(1))
            addView(this)
        }
    }

    private fun inputFocus() {
        var index = 0
        // Focuses the first empty box from the left; if all boxes are filled, focus stays put.
        while (index < childCount) {
            (getChildAt(index) as EditText).apply {
                if (text.isEmpty()) {
                    this.requestFocus()
                    return
                }
            }
            index++
        }
    }

    private fun delFocus(v: View) {
        var index = childCount - 1
        while (index >= 0) {
            (getChildAt(index) as EditText).apply {
                if (tag == v.tag) {
                    // An already empty box other than the first clears and focuses its left
                    // neighbour; otherwise the box itself is cleared.
                    if (text.isEmpty() && index >= 1) {
                        (getChildAt(index - 1) as EditText).apply {
                            setText("")
                            requestFocus()
                        }
                    } else setText("")
                    return
                }
            }
            --index
        }
    }

    private fun reset() {
        var index = 0
        while (index < childCount) {
            (getChildAt(index) as EditText).apply {
                setText("")
            }
            index++
        }
        getChildAt(0).requestFocus()
    }

    private fun commit() {
        val holder = StringBuilder()
        var index = 0
        var full = true
        while (index < childCount) {
            val editText = (getChildAt(index) as EditText)
            // Stops at the first empty box, so nothing is reported until every box holds a
            // character.
            if (editText.text.isEmpty()) {
                full = false
                break
            }
            holder.append(editText.text)
            index++
        }
        if (full) {
            // Example: boxes holding 4, 7, 1, 9 report "4719", then reset empties them.
            onComplete?.invoke(holder.toString())
            reset()
        }
    }
}
