/*
 * Shows a dialog with a title, a content text and a list of buttons, one row per entry of btnList.
 * onCreateView inflates the layout, onBindHolder fills both texts and attaches SimpleAdapter to
 * btn_container, and tapping a row passes its index to onItemClick before the dialog closes.
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog

class TitleItemDelegate (val title: String, val content: String, val btnList: List<CharSequence>, val onItemClick: ((index: Int) -> Unit)? = null) : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_title_list_dialog, null)
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        holder.setText(R.id.tv_title, title)
        holder.setText(R.id.tv_content, content)

        val view = holder.getView<RecyclerView>(R.id.btn_container)
        // With no item animator, rows are drawn without change animations.
        view.itemAnimator = null
        // Vertical scrolling is turned off, so dragging does not scroll the button list.
        view.layoutManager = object : LinearLayoutManager(view.context) {
            override fun canScrollVertically(): Boolean = false
        }
        view.adapter = SimpleAdapter(dialog)
    }

    inner class SimpleAdapter(val dlg: QuDialog): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_single_list_item, parent, false)
            return object : RecyclerView.ViewHolder(view) {

            }
        }

        override fun getItemCount(): Int  = btnList.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The row layout must contain tvLabel, or the !! throws when a row is bound.
            holder.itemView.findViewById<TextView>(R.id.tvLabel)!!.text = btnList.get(position)
            holder.itemView.setOnClickListener {
                // The position is the one captured at bind time, and dlg.dismiss() still runs when
                // onItemClick is null.
                onItemClick?.invoke(position)
                dlg.dismiss()
            }
        }
    }
}
