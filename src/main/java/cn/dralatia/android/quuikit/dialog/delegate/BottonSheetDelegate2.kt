/*
 * A variant of the bottom-sheet list that reports the clicked row's position as well as its State,
 * and sets up no cancel button. onBindHolder stores the parsed "items" list in the items field and
 * also pushes it to the RecyclerView. _onItemClick later looks the clicked State up in that field,
 * so both must come from the same binding.
 */
package cn.dralatia.android.quuikit.dialog.delegate

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update

class BottonSheetDelegate2(
    private val onItemClick: (ListItemDelegate.State, position: Int) -> Unit,
    private val render: ((View, ListItemDelegate.State, Int) -> Unit)?,
) : BaseDelegate() {

    /**
     * Holds the last list given to onBindHolder. It is empty until then, so a lookup before any
     * bind yields -1.
     */
    private var items: List<ItemVO> = emptyList()

    override fun onCreateView(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.dialog_delegate_bottomsheet2, null)

    override fun onCreateHolder(holder: DialogHolder, dialogInterface: QuDialog) {
        holder.getView<RecyclerView>(R.id.rcv_list)
            .bind()
            .add(ListItemDelegate({ state -> _onItemClick(dialogInterface, state) }, render))
            .initialize()
    }

    /**
     * A row click dismisses the dialog, then hands the row and its position to onItemClick.
     */
    private fun _onItemClick(dialogInterface: QuDialog, data: ListItemDelegate.State) {
        dialogInterface.dismiss()
        // indexOf compares by data-class equality on title, so rows with equal titles all report
        // the index of the first match.
        onItemClick.invoke(data, items.indexOf(data))
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        items = params.parse("items")!!
        holder.getView<RecyclerView>(R.id.rcv_list)
            .update(items)
        if (params.cancelableOutside) {
            holder.getView<View>(R.id.dlgContainer).setOnClickListener {
                dialog.dismiss()
            }
        }
    }
}
