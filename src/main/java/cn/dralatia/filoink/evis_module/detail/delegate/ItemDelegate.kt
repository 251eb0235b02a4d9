/*
 * Binds a general detail row from a State: title and content text, an optional badge image loaded
 * with Glide, and an arrow and divider toggled by flags. When a State has canClick set, a
 * throttled tap passes that State to the constructor's onItemClick; otherwise any click listener
 * is removed. State overrides equality so that rows are compared by what they display.
 */
package cn.dralatia.filoink.evis_module.detail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.imageloader.GlideApp
import cn.dralatia.android.quuikit.imageview.QuRoundImageView
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.R
import cn.dralatia.filoink.extensions.throttleFirstClick

class ItemDelegate(val onItemClick: (State) -> Unit) : BaseDelegate() {
    data class State(
            val title: String = "",
            val imageUrl: String? = null,
            val certUrl: String? = null,
            val content: CharSequence = "",
            val showArrow: Boolean = false,
            val showDivider: Boolean = true,
            val canClick: Boolean = false
    ) : ItemVO {
        // Content is compared by its text; canClick takes no part in equality
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as State
            if (title != other.title) return false
            if (imageUrl != other.imageUrl) return false
            if (certUrl != other.certUrl) return false
            // Comparing by toString makes CharSequences with the same text equal even if their
            // types or spans differ, for example a styled SpannableString and a plain String that
            // both read "abc".
            if (content.toString() != other.content.toString()) return false
            if (showArrow != other.showArrow) return false
            return showDivider == other.showDivider
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + (imageUrl?.hashCode() ?: 0)
            result = 31 * result + (certUrl?.hashCode() ?: 0)
            // Hashes the same text form that equals compares, and also leaves out canClick, so
            // States that are equal always produce equal hashes.
            result = 31 * result + content.toString().hashCode()
            result = 31 * result + showArrow.hashCode()
            result = 31 * result + showDivider.hashCode()
            return result
        }
    }

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.evidence_detail_delegate_item, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        holder.bind({ items[position] as State }) { data ->
            this.setText(com.dralatia.lvtong.R.id.tv_title, data.title)
            // run returns Glide's non-null target, so the elvis branch runs only when imageUrl is
            // null; it clears the badge so a recycled view doesn't keep an earlier row's image.
            data.imageUrl?.run { 
                GlideApp.with(holder.itemView.context)
                    .load(data.imageUrl)
                    .into(getView<QuRoundImageView>(R.id.iv_badge))
            } ?: GlideApp.with(holder.itemView.context).clear(this.getView<QuRoundImageView>(R.id.iv_badge))

            this.setText(com.dralatia.lvtong.R.id.tv_content, data.content)

            this.ifShow(R.id.icon_arrow) {
                data.showArrow
            }

            this.ifShow(com.dralatia.lvtong.R.id.divider) {
                data.showDivider
            }

            // Views are recycled, so the listener is set or removed on every bind; otherwise a
            // non-clickable row could keep a handler left by a clickable State bound earlier.
            if (data.canClick) {
                this.containerView.throttleFirstClick {
                    onItemClick(data)
                }
            } else {
                this.containerView.setOnClickListener(null)
            }
        }
    }

}
