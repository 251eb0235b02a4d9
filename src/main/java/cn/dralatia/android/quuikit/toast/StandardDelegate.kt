/*
 * The default delegate: it inflates toast_delegate_default and shows Config.text in that layout's
 * tv_title TextView.
 */
package cn.dralatia.android.quuikit.toast

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.dralatia.android.quuikit.R

class StandardDelegate: BaseDelegate() {
    override fun onCreateView(inflater: LayoutInflater): View {
        // With a null root, the layout params declared on the layout's root are not applied.
        return inflater.inflate(R.layout.toast_delegate_default, null)
    }

    override fun onBindView(view: View, data: SweetToast.Config) {
        // The !! throws if the layout has no tv_title view.
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)!!
        tvTitle.text= data.text
    }
}
