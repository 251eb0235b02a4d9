package cn.dralatia.filoink.widget

import android.content.Context

import com.ruffian.library.widget.RTextView

/**
 * 证据类型tag
 */
class EvidenceTypeTag(context: Context) : RTextView(context) {

}
