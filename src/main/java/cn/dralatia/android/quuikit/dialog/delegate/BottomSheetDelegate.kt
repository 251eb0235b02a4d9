/*
 * Shows a list of titled rows plus a cancel button. onCreateHolder attaches a ListItemDelegate to
 * the RecyclerView, and onBindHolder pushes the "items" list from params into it. A row click
 * dismisses the dialog, then passes that row's State to the caller; render, if given, decorates
 * each row.
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update

class BottomSheetDelegate(
    private val onItemClick: (ListItemDelegate.State) -> Unit,
    private val render: ((View, ListItemDelegate.State, Int) -> Unit)?
) : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.dialog_delegate_bottomsheet, null)

    override fun onCreateHolder(holder: DialogHolder, dialogInterface: QuDialog) {
        holder.getView<RecyclerView>(R.id.rcv_list)
            .bind()
            .add(ListItemDelegate({ state -> _onItemClick(dialogInterface, state) }, render))
            .initialize()
    }

    /**
     * Dismissing first means the dialog is already closing when the caller's handler runs, even if
     * that handler throws.
     */
    private fun _onItemClick(dialogInterface: QuDialog, data: ListItemDelegate.State) {
        dialogInterface.dismiss()
        onItemClick.invoke(data)
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        // params must hold a non-null "items" entry, or the !! throws here.
        holder.getView<RecyclerView>(R.id.rcv_list)
            .update(params.parse("items")!!)

        holder.setText(R.id.btn_negative, "取消")
        holder.getView<View>(R.id.btn_negative).setOnClickListener {
            dialog.dismiss()
        }
        // The outside-tap dismissal is wired only when cancelableOutside is set; otherwise the
        // container gets no click listener here.
        if (params.cancelableOutside) {
            holder.getView<View>(R.id.dlgContainer).setOnClickListener {
                dialog.dismiss()
            }
        }
    }
}
