/*
 * Fills an inflated tips dialog with a title, one text row per tip and up to two buttons, each of
 * which dismisses the dialog and then runs its optional callback. onCreateView supplies the
 * layout, onBindHolder binds it, and the two private helpers build the tip rows and the spacers
 * between them.
 */
package cn.dralatia.filoink.evis_module.web

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.android.quuikit.dp2px
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType

class ForensicsTipDialogDelegate(
    private val type: ForensicsType,
    private val title: String,
    private val tipsList: List<String>,
    private val btnList: List<String>,
    private val onNegativeClick: (() -> Unit)? = null,
    private val onPositiveClick: (() -> Unit)? = null,
) : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_forensics_notes_tips, null)
    }

    override fun onBindHolder(
        holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog
    ) {
        holder.setText(com.dralatia.lvtong.R.id.tvTitle, title)

        // With two or more labels, the first one goes to the negative button and any labels
        // between first and last are ignored; with fewer, the negative button is hidden.
        if (btnList.size >= 2) {
            holder.getView<TextView>(com.dralatia.lvtong.R.id.btn_negative).apply {
                text = btnList[0]
                setOnClickListener {
                    // Dismissal comes before the callback, so the callback runs once the dialog is
                    // already closing.
                    dialog.dismiss()
                    onNegativeClick?.invoke()
                }
            }
        } else holder.getView<TextView>(com.dralatia.lvtong.R.id.btn_negative).visibility = View.GONE


        // The positive button always takes the last label, so a single label goes to it while the
        // negative button is hidden; with an empty list it keeps the layout's text and gets no
        // listener here.
        if (btnList.isNotEmpty()) {
            holder.getView<TextView>(com.dralatia.lvtong.R.id.btn_positive).apply {
                text = btnList.last()
                setOnClickListener {
                    dialog.dismiss()
                    onPositiveClick?.invoke()
                }
            }
        }


        // Rebuilt on every bind so repeated binds don't stack rows: three tips yield tip, spacer,
        // tip, spacer, tip, five children in all.
        holder.getView<LinearLayout>(R.id.tipsContainer).run {
            //Clear the given view first.
            removeAllViews()
            tipsList.forEachIndexed { index, tips ->
                //We just add space not above first one
                if (index > 0) {
                    addView(createSpace(this))
                }
                createTipsView(this).apply {
                    text = tips
                }.also {
                    addView(it)
                }
            }
        }


    }


    private fun createTipsView(container: ViewGroup): TextView {
        return TextView(container.context).apply {
            // The TextView textSize setter takes sp, so tips render at 13sp.
            textSize = 13f
            setTextColor(Color.parseColor("#A6110733"))
        }
    }

    private fun createSpace(container: ViewGroup): View {
        return View(container.context).apply {
            // The spacer is 15dp converted to pixels in height and fills the container's width.
            val height = container.context.dp2px(15)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
        }
    }


}
