/*
 * Presents the evidence form as a RecyclerView whose adapter is built in init from four delegates,
 * one per item kind. Edits in input rows go to the input delegate's callback, which is bound to
 * handleFieldValueChange, and that method forwards them to the listener set through
 * onFieldValueChange.
 */
package cn.dralatia.filoink.evis_module.bizView.forensicsList

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceInputDelegate
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceRestTimeDelegate
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTipsDelegate
import cn.dralatia.filoink.evis_module.bizView.forensicsList.delegate.EvidenceTypeDelegate

class ForensicsListView @JvmOverloads constructor(
   context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var mOnFieldChangeListener: ((pos:Int, fieldName:String, valueStr:Any?)->Unit) ?= null
    init {
        this.bind()
            .add(EvidenceInputDelegate(::handleFieldValueChange))
            .add(EvidenceRestTimeDelegate())
            .add(EvidenceTypeDelegate())
            .add(EvidenceTipsDelegate())
            .initialize()
    }

    /**
     * Returns this so the call can be chained. The listener may be set after init because it is
     * read only when an edit arrives, and edits made before it is set are dropped.
     */
    fun onFieldValueChange(changeListener: (pos:Int, fieldName:String, valueStr: Any?)->Unit): ForensicsListView {
        this.mOnFieldChangeListener = changeListener
        return this
    }

    private fun handleFieldValueChange(pos:Int, fieldName:String, valueStr: Any?) {
        mOnFieldChangeListener?.invoke(pos, fieldName, valueStr)
    }
}
